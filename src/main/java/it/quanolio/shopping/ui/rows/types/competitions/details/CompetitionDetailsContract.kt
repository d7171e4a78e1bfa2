/*
 * Declares the view, routing and interactor types of the competition details screen, and the
 * module that hands the presenter its interactor and routing.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface CompetitionDetailsContract {
    interface View : ViperDetailsView<RowItem.Competition>

    interface Routing : IViperDetailsRouting

    interface Interactor : IViperDetailsInteractor<RowItem.Competition> {
        /**
         * The competitions as a JSON list; must be set before setupDataObjects.
         */
        fun setData(serializedItems: String)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the routing held by BaseModule when one is set; while it is null, each call
             * makes a new CompetitionDetailsRouting without keeping it.
             */
            override fun routing(): Routing = routing ?: CompetitionDetailsRouting()
            override fun interactor(): Interactor = interactor ?: CompetitionDetailsInteractor()
        }
    }
}
