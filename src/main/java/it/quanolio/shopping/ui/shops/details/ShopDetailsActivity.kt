/*
 * Shop details screen built on the generic ViperDetailsActivity: it supplies the content fragment
 * and the presenter through factory methods, and it returns null as the middle button text.
 */
package it.quanolio.shopping.ui.shops.details

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment

class ShopDetailsActivity : ViperDetailsActivity<ShopDetailsContract.View, Shop>(), ShopDetailsContract.View {

    override fun createContentFragment(): DetailsContentFragment<Shop> {
        return ShopDetailsContentFragment()
    }

    override fun createPresenter(): ViperPresenter<ShopDetailsContract.View> {
        return ShopDetailsPresenter()
    }

    override fun getMiddleButtonText(): String? {
        return null
    }

}
