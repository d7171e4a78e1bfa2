package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Sealed, so subclasses must be in this package and module; analyticsScreen goes to VerticalListScreen.
 */
sealed class RowSeeAllScreen(
    open val openedFrom: RowType,
    analyticsScreen: AnalyticsEvent.ScreenEnum
) : VerticalListScreen(analyticsScreen)
