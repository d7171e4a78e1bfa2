/*
 * The activity details contract: activity views, generic details routing, and an interactor that
 * needs the activities as JSON. Module's companion supplies the routing and the interactor,
 * preferring ones already held in BaseModule's fields and otherwise creating new ones.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface ActivityDetailsContract {
    interface View : ViperDetailsView<RowItem.Activity>

    interface Routing : IViperDetailsRouting

    interface Interactor : IViperDetailsInteractor<RowItem.Activity> {
        /**
         * The activities as a JSON list; must be set before setupDataObjects.
         */
        fun setData(serializedItems: String)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * A routing already held by BaseModule wins; otherwise each call creates a new
             * ActivityDetailsRouting.
             */
            override fun routing(): Routing = routing ?: ActivityDetailsRouting()
            override fun interactor(): Interactor = interactor ?: ActivityDetailsInteractor()
        }
    }
}
