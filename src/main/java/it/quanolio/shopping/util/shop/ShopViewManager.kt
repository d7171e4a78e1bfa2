/*
 * Sets up a shop row once and refreshes only its follow state when that changes.
 */
package it.quanolio.shopping.util.shop

import android.view.View

import it.quanolio.shopping.sdk.models.Shop

/**
 * Fills a shops_list_item view.
 */
interface ShopViewManager {
    fun setupShopView(view: View, shop: Shop)
    fun updateFollowButton(view: View, shop: Shop)
}
