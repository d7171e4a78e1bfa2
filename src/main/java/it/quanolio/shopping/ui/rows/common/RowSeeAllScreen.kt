package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Sealed, so subclasses must be in this package and module; se goes to VerticalListScreen.
 */
sealed class RowSeeAllScreen(
    open val openedFrom: RowType,
    se: AnalyticsEvent.ScreenEnum
) : VerticalListScreen(se)
