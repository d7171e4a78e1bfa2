/*
 * Parcelable see-all screen holding the row type it was opened from, passing COMPETITIONS to
 * RowSeeAllScreen as its analytics screen value.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent

import kotlinx.parcelize.Parcelize

@Parcelize
data class CompetitionsScreen(
    override val openedFrom: RowType
) : RowSeeAllScreen(openedFrom, AnalyticsEvent.ScreenEnum.COMPETITIONS)
