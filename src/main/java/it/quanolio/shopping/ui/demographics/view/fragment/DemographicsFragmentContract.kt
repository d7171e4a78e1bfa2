package it.quanolio.shopping.ui.demographics.view.fragment

import android.app.Activity

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * A screen part showing one demographic field, found by its key.
 */
interface DemographicsFragmentContract {

    interface View : ViperView {
        val uiEvents: Observable<UiEvent>?

        /**
         * The field of the asked key; null when the organization has no such field.
         */
        fun setData(field: DynamicField?)
    }

    interface Interactor : ViperRxInteractor {
        fun logScreenViewStartEvent(key: String)

        fun logScreenViewStopEvent(key: String)
    }

    interface Routing : ViperRxRouting<Activity>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: DemographicsFragmentInteractor()

            override fun routing(): Routing = routing ?: DemographicsFragmentRouting()
        }
    }
}
