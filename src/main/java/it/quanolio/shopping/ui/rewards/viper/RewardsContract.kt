/*
 * Groups the rewards tab's View, Interactor and Routing interfaces and a Module that supplies the
 * last two. The presenter reads data through Interactor, pushes it to View and navigates through
 * Routing. The Module returns an interactor or routing already held by BaseModule when it is
 * non-null, and otherwise a new RewardsInteractor or RewardsRouting.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.app.Activity

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel

/**
 * The rewards tab: the sign-in gate for a signed-out guest; otherwise the guest's points, the
 * wallet and the rewards of the server.
 */
interface RewardsContract {

    interface View : ViperView {
        fun showSignInUp()
        fun showBalance(balance: Int)
        fun showVouchersCount(count: Int)
        fun showRewards(category: RewardCategoryModel)
        fun showError(message: String)
    }

    interface Interactor : ViperRxInteractor {
        val isLoggedIn: Boolean
        val rewardsTitle: String
        fun observeBalance(): Observable<Int>
        fun observeVouchersCount(): Observable<Int>
        fun getRewards(): Single<List<RowItem.Reward>>
        fun getErrorMessage(throwable: Throwable): String
    }

    interface Routing : ViperRxRouting<Activity> {
        /**
         * Takes the chosen reward together with the whole list it was picked from.
         */
        fun openRewardDetails(reward: RowItem.Reward, rewards: List<RowItem.Reward>)
        fun openWallet()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * A new RewardsInteractor is made on each call unless BaseModule holds one.
             */
            override fun interactor(): Interactor = interactor ?: RewardsInteractor()
            override fun routing(): Routing = routing ?: RewardsRouting()
        }
    }
}
