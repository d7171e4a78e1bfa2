/*
 * Binds the voucher details screen to the shared details-paging presenter, taking its interactor
 * and routing from VoucherDetailsContract.Module.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class VoucherDetailsPresenter :
    ViperDetailsPresenter<VoucherDetailsContract.View, VoucherDetails, VoucherDetailsContract.Interactor, VoucherDetailsContract.Routing>() {

    override fun createInteractor() = VoucherDetailsContract.Module.interactor()

    override fun createRouting() = VoucherDetailsContract.Module.routing()
}
