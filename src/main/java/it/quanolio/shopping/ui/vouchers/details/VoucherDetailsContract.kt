/*
 * Narrows the generic VIPER details view, interactor and routing interfaces to vouchers, and
 * provides a module that hands out their implementations.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface VoucherDetailsContract {

    interface View : ViperDetailsView<VoucherDetails>

    interface Interactor : IViperDetailsInteractor<VoucherDetails>

    interface Routing : IViperDetailsRouting

    class Module {
        /**
         * Each getter returns the instance already held by BaseModule when one is set; otherwise
         * it builds a new default one on every call without storing it.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: VoucherDetailsInteractor()

            override fun routing(): Routing = routing ?: VoucherDetailsRouting()
        }
    }
}
