/*
 * Reward category see-all screen keyed by its opening RowType; it shares ScreenEnum.PRIZES with
 * RewardsScreen for analytics.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlinx.parcelize.Parcelize

@Parcelize
data class RewardCategoryScreen(
    override val openedFrom: RowType
) : RowSeeAllScreen(openedFrom, AnalyticsEvent.ScreenEnum.PRIZES) {

}
