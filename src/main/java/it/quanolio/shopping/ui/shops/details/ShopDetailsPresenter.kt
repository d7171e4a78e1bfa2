/*
 * Presenter of the shop details pager. Unlike the competition presenter it takes no serialized
 * list and only supplies the interactor and routing from ShopDetailsContract.Module.
 */
package it.quanolio.shopping.ui.shops.details

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class ShopDetailsPresenter :
    ViperDetailsPresenter<ShopDetailsContract.View, Shop, ShopDetailsContract.Interactor, ShopDetailsContract.Routing>() {

    override fun createInteractor(): ShopDetailsContract.Interactor = ShopDetailsContract.Module.interactor()

    override fun createRouting(): ShopDetailsContract.Routing = ShopDetailsContract.Module.routing()
}
