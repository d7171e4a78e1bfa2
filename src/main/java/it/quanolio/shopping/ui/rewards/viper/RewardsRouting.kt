/*
 * Starts the screens that the rewards list leads to, using the routing's related context. When no
 * context is attached, openRewardDetails and openWallet do nothing. The details screen receives
 * the tapped id, the ids of every listed reward in list order, and those rewards as JSON from the
 * Gson instance that Koin injects.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RewardsRouting : BaseRxRouting<Activity>(), RewardsContract.Routing, KoinComponent {

    /**
     * Koin resolves this lazily, on the first details call.
     */
    private val gson: Gson by inject()

    /**
     * The details page through all the listed rewards, starting at the one tapped.
     */
    override fun openRewardDetails(reward: RowItem.Reward, rewards: List<RowItem.Reward>) {
        // The related context can be null when no view is attached, and then no screen opens.
        relatedContext?.let {
            // The explicit TypeToken gives Gson the element type of the whole list, so the details
            // screen can read the same list type back.
            it.startActivity(
                RewardDetailsActivity.createIntent(
                    context = it,
                    selectedObjectId = reward.id,
                    idsToLoad = rewards.map { item -> item.id }.toIntArray(),
                    allItemsSerialized = gson.toJson(rewards, object : TypeToken<List<RowItem.Reward>>() {}.type)
                )
            )
        }
    }

    override fun openWallet() {
        relatedContext?.let { it.startActivity(Intent(it, VoucherListActivity::class.java)) }
    }
}
