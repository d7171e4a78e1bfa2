/*
 * Opens a reward's details screen for Compose screens. It fetches the reward by id on the io
 * thread, then starts the details activity on the main thread with a one-item list.
 */
package it.quanolio.shopping.ui.navigation

import android.app.Activity
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.util.subscribeSafe

/**
 * The activity is both the context that starts the screen and the one checked for finishing.
 */
class Navigator(
    private val activity: Activity,
    private val getRewardById: IGetRewardByIdUseCase,
    private val gson: Gson
) : INavigator {

    /**
     * The reward is fetched first: its details screen pages through the rewards it is given.
     */
    override fun openRewardDetails(rewardId: Int) {
        // Nothing is opened until the fetch delivers a reward.
        getRewardById(rewardId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { reward ->
                if (!activity.isFinishing) {
                    // With rewardId 42, the screen gets 42, intArrayOf(42) and a JSON list holding
                    // that one reward, so it has a single page.
                    activity.startActivity(
                        RewardDetailsActivity.createIntent(activity, reward.id, intArrayOf(reward.id), gson.toJson(listOf(reward)))
                    )
                }
            }
    }
}
