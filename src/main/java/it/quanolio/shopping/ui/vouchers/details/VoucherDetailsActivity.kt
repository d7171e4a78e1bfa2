/*
 * Plugs vouchers into the shared VIPER details activity by supplying the voucher presenter and the
 * voucher content fragment.
 */
package it.quanolio.shopping.ui.vouchers.details

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.content.VoucherDetailsContentFragment

class VoucherDetailsActivity : ViperDetailsActivity<VoucherDetailsContract.View, VoucherDetails>(), VoucherDetailsContract.View {

    override fun createPresenter(): ViperPresenter<VoucherDetailsContract.View> {
        return VoucherDetailsPresenter()
    }

    override fun createContentFragment(): DetailsContentFragment<VoucherDetails> {
        return VoucherDetailsContentFragment()
    }

    /**
     * The middle button gets no text, which matches the interactor, whose shouldShowMiddleButton
     * always returns false.
     */
    override fun getMiddleButtonText(): String? {
        return null
    }
}
