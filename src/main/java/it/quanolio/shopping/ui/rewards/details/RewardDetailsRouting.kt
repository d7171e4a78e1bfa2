package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsPresenter

/**
 * The reward pages navigate from their own content; this routing only tracks the screen's context.
 */
class RewardDetailsRouting : RewardDetailsContract.Routing {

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
