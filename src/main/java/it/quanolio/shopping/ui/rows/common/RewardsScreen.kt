/*
 * Rewards see-all screen keyed by its opening RowType; @Parcelize builds its parceling from
 * openedFrom, and analytics use PRIZES.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlinx.parcelize.Parcelize

@Parcelize
data class RewardsScreen(
    override val openedFrom: RowType
) : RowSeeAllScreen(openedFrom, AnalyticsEvent.ScreenEnum.PRIZES) {

}
