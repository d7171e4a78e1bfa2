/*
 * Koin bindings that build a new ShopCategoryMapper and a Realm from QuanolioRealm on each
 * request.
 */
package it.quanolio.shopping.ui.shops.shopposts

import io.realm.Realm
import org.koin.dsl.module

import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.shops.viper.ShopCategoryMapper

val shopModule = module {
    factory { ShopCategoryMapper(get()) }
    factory<Realm> { QuanolioRealm.getRealm() }
}
