package it.quanolio.shopping.ui.vouchers.details

import h5.a_2
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.content.VoucherDetailsContentFragment

class VoucherDetailsActivity : ViperDetailsActivity<VoucherDetailsContract.View, VoucherDetails>(), VoucherDetailsContract.View {

    override fun createPresenter(): a_2<VoucherDetailsContract.View> {
        return VoucherDetailsPresenter()
    }

    override fun createContentFragment(): DetailsContentFragment<VoucherDetails> {
        return VoucherDetailsContentFragment()
    }

    /**
     * A null label means no middle button text, matching the interactor, which never shows that
     * button.
     */
    override fun getMiddleButtonText(): String? {
        return null
    }
}
