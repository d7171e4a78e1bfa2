/*
 * Events a posts list can emit; each is an AllListUiEvents, so shared list handlers can receive
 * them.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.RowItem

sealed class PostsListEvents(): AllListUiEvents() {
    data class FollowShopClicked(val extraShopsItem: RowItem.ExtraShops) : PostsListEvents()
    data class PostItemClicked(val postId: Int, val posts: List<RowItem.Post>) : PostsListEvents()
}
