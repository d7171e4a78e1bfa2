/*
 * Drives RewardsFragment through the resume and pause cycle. onResume either shows the sign-in
 * gate or starts three subscriptions (balance, voucher count and rewards) held in one container,
 * and onPause clears them all. The last rewards list that loaded is kept, so a reward tap can give
 * routing both the reward and the list. Any failure becomes an error message on the view. Wallet
 * taps go straight to routing.
 */
package it.quanolio.shopping.ui.rewards.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel

/**
 * Decides on every resume between the sign-in gate and the rewards, so signing in elsewhere shows
 * the rewards on return; the rewards are loaded again each time (a redemption changes them).
 */
class RewardsPresenter :
    BaseRxPresenter<RewardsContract.View, RewardsContract.Interactor, RewardsContract.Routing>() {

    /**
     * Holds only the subscriptions started by the current resume.
     */
    private val resumed = CompositeDisposable()

    /**
     * Empty until the first load succeeds; a failed reload keeps the previous list.
     */
    private var rewards: List<RowItem.Reward> = emptyList()

    override fun createInteractor() = RewardsContract.Module.interactor()

    override fun createRouting() = RewardsContract.Module.routing()

    fun onResume() {
        // A signed-out guest gets the gate and no subscriptions, so the following onPause has
        // nothing to clear.
        if (!interactor.isLoggedIn) {
            view?.showSignInUp()
            return
        }
        resumed.add(
            interactor.observeBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showBalance(it) }, { view?.showError(interactor.getErrorMessage(it)) })
        )
        resumed.add(
            interactor.observeVouchersCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showVouchersCount(it) }, { view?.showError(interactor.getErrorMessage(it)) })
        )
        // The request runs on an IO thread and its result is delivered on the main thread, as the
        // view needs.
        resumed.add(
            interactor.getRewards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stored before the adapter is built, so taps in the new list pass this same
                    // list to routing.
                    rewards = it
                    view?.showRewards(RewardCategoryModel(interactor.rewardsTitle, it))
                }, { view?.showError(interactor.getErrorMessage(it)) })
        )
    }

    fun onPause() {
        // clear disposes the subscriptions but keeps the container usable for the next onResume;
        // dispose would make later adds dispose at once.
        resumed.clear()
    }

    fun onRewardClicked(reward: RowItem.Reward) {
        // Taps come only from a bound list, so rewards already holds the list that produced the
        // tapped row.
        routing.openRewardDetails(reward, rewards)
    }

    fun onWalletClicked() {
        routing.openWallet()
    }
}
