/*
 * Posts see-all screen keyed by the RowType that opened it; it passes ScreenEnum.POSTS up for
 * analytics.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlinx.parcelize.Parcelize

@Parcelize
data class PostsScreen(
    override val openedFrom: RowType
) : RowSeeAllScreen(openedFrom, AnalyticsEvent.ScreenEnum.POSTS) {

}
