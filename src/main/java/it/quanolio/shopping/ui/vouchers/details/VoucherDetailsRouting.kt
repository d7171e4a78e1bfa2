package it.quanolio.shopping.ui.vouchers.details

import android.content.Context
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsPresenter

/**
 * A voucher page redeems from its own content; this routing only tracks the screen's context.
 */
class VoucherDetailsRouting : VoucherDetailsContract.Routing {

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
