package it.quanolio.shopping.ui.shops.details

import android.content.Context

import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsPresenter

/**
 * The shop details open other screens from their content fragment, so this routing only holds the
 * presenter's context.
 */
class ShopDetailsRouting : ShopDetailsContract.Routing {

    private var presenter: IViperDetailsPresenter? = null

    override fun attach(presenter: IViperDetailsPresenter) {
        this.presenter = presenter
    }

    override fun detach(isFinishing: Boolean) {
        presenter = null
    }

    override fun isContextAttached(): Boolean = getRelatedContext() != null

    override fun getRelatedContext(): Context? = presenter?.context
}
