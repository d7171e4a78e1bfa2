package it.quanolio.shopping.ui.shops.viper

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.sdk.models.Shop

class ShopRouting : BaseRxRouting<Activity>(), ShopContract.Routing {

    /**
     * The app has no shop search screen, so there is nowhere to go.
     */
    override fun startSearch() {
    }

    /**
     * The details pager pages between the given shops; a shop without details opens its posts.
     */
    override fun openShop(shop: Shop, shops: List<Shop>) {
        relatedContext?.let { ShopDetailsNavigator(it).openDetailsOrShopPosts(shop, shops) }
    }
}
