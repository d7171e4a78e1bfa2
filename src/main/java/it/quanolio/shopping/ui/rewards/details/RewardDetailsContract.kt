/*
 * Declares the contract for the reward details screen: a View exposing a context and argument
 * bundle, a Routing with attach, detach and context checks, and an Interactor that also takes the
 * serialized items through setData. The Module companion hands out the routing and interactor held
 * by BaseModule when they are non-null, and otherwise builds a new RewardDetailsRouting or
 * RewardDetailsInteractor.
 */
package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface RewardDetailsContract {
    interface View : ViperDetailsView<RowItem.Reward> {
        override val context: Context
        override val args: Bundle
    }

    interface Routing : IViperDetailsRouting {
        override fun attach(presenter: IViperDetailsPresenter)
        override fun detach(isFinishing: Boolean)
        override fun isContextAttached(): Boolean
        override fun getRelatedContext(): Context?
    }

    interface Interactor : IViperDetailsInteractor<RowItem.Reward> {
        override fun attach()
        override fun detach(isChangeConfig: Boolean)

        /**
         * Must be called before the interactor sets up its data, because RewardDetailsInteractor
         * reads this string from a lateinit field in setupDataObjects.
         */
        fun setData(serializedItems: String)
    }

    @StabilityInferred(parameters = 0)
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Nothing here stores the new instance, so each call made while the held routing is
             * null builds a fresh one.
             */
            override fun routing(): Routing = routing ?: RewardDetailsRouting()
            override fun interactor(): Interactor = interactor ?: RewardDetailsInteractor()
        }
    }
}
