package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.ShopCategory

/**
 * A category row of the shop list, with its shops as sub items.
 */
class CategoryItem(
    val category: ShopCategory,
    private val shopSubscriptionsManager: IShopSubscriptionsManager
) {
    var subItems: List<ShopItem> = emptyList()

    var isExpanded = false

    /**
     * How many of the category's shops are followed now.
     */
    val numberOfFollowings: Int
        get() = subItems.count { shopSubscriptionsManager.isFollowed(it.shop.id) }
}
