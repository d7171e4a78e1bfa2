/*
 * Opens the details screen for a shop that has details, and the shop posts screen otherwise.
 */
package it.quanolio.shopping.domain.shop

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.model.hasDetails
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.shops.ShopPostsNavigator
import it.quanolio.shopping.ui.shops.details.ShopDetailsActivity

/**
 * Decides whether a user should be directed to the shop details screen
 * or only to posts screen.
 */
class ShopDetailsNavigator(private val context: Context) : IShopDetailsNavigator {

    override fun openDetailsOrShopPosts(shop: Shop, shopsToNavigateBetween: List<Shop>) {
        if (shop.hasDetails()) {
            context.startActivity(Intent(context, ShopDetailsActivity::class.java).apply {
                putExtra("selectedObjectId", shop.id)
                // Only shops with details are put in the id array the details screen moves
                // between. An empty list gives an empty array. The selected id is passed
                // separately, whether or not it appears in that array.
                putExtra("detailsObjectsIds",
                    shopsToNavigateBetween.filter { it.hasDetails() }.map { it.id }.toIntArray()
                )
            })
        } else {
            ShopPostsNavigator.openShopPostsScreen(context, shop)
        }
    }
}
