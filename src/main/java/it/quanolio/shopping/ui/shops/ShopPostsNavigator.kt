/*
 * Opens the list of a shop's posts: it builds the shop's posts data URL, wraps it with the shop's
 * name and id into list data and starts AllListActivity. Call it with a Context that can start
 * activities.
 */
package it.quanolio.shopping.ui.shops

import android.content.Context

import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.common.ShopPostsScreen

object ShopPostsNavigator {

    fun openShopPostsScreen(
        context: Context,
        shop: Shop
    ) {
        val urls = UrlProvider(context).let {
            // The pieces are joined with no separators added, so any slash between the base URL
            // and the consumer version must already be part of those values.
            SeeAllDataUrls(dataUrl = it.baseUrl + it.consumerVersion + "posts/shop/" + shop.id)
        }
        val intent = AllListActivity.createIntent(
            context = context,
            data = ListFragmentData(
                dataUrls = urls,
                toolbarTitle = shop.name,
                screen = ShopPostsScreen(shopId = shop.id, shopName = shop.name))
        )
        context.startActivity(intent)
    }
}
