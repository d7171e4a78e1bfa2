/*
 * Keeps the presenter from attach until detach and answers every context query through it. No
 * context can be reached outside that window.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.content.Context
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

/**
 * A details pager's routing that only tracks the screen's context, through its presenter.
 */
abstract class ViperDetailsRouting : IViperDetailsRouting {

    private var presenter: IViperDetailsPresenter? = null

    override fun attach(presenter: IViperDetailsPresenter) {
        this.presenter = presenter
    }

    override fun detach(isFinishing: Boolean) {
        presenter = null
    }

    override fun isContextAttached(): Boolean = getRelatedContext() != null

    /**
     * This is null before attach, after detach, or while the presenter has no view.
     */
    override fun getRelatedContext(): Context? = presenter?.context
}
