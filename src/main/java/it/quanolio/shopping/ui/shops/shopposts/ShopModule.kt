package it.quanolio.shopping.ui.shops.shopposts

import io.realm.w_2

import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.shops.viper.ShopCategoryMapper

val shopModule = qa.b.b {
    // get() resolves the IShopSubscriptionsManager the mapper's constructor takes.
    factory { ShopCategoryMapper(get()) }
    factory<w_2> { QuanolioRealm.getRealm() }
}
