package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.util.events.AnalyticsEvent
import kotlinx.parcelize.Parcelize

/**
 * The posts of one shop, logged as POSTS.
 */
@Parcelize
data class ShopPostsScreen(
    val shopId: Int,
    val shopName: String?
) : VerticalListScreen(AnalyticsEvent.ScreenEnum.POSTS)
