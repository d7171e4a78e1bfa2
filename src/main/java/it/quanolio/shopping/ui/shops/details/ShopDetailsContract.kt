/*
 * Groups the shop details Interactor, Routing and View types, built on the shared VIPER details
 * interfaces, together with a Module whose companion supplies their implementations.
 */
package it.quanolio.shopping.ui.shops.details

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface ShopDetailsContract {
    interface Interactor 	: IViperDetailsInteractor<Shop>
    interface Routing 		: IViperDetailsRouting
    interface View 			: ViperDetailsView<Shop>
    class Module{
        /**
         * Each getter returns the interactor or routing already held by BaseModule, or else a new
         * ShopDetails implementation. The new one is not stored here, so each such call creates
         * another.
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor() : Interactor {
                return interactor ?: ShopDetailsInteractor()
            }

            override fun routing() : Routing {
                return routing ?: ShopDetailsRouting()
            }

        }
    }
}
