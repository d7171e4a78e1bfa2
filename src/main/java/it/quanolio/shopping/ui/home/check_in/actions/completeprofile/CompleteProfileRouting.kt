/*
 * Leaves the complete-profile card through the activity the routing is attached to
 * (relatedContext). Going forward starts the reward screen with title, body and reward as intent
 * extras. Going back reopens the actions card for the given analytics screen.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.home.check_in.actions.ActionsCardFragment
import it.quanolio.shopping.ui.home.check_in.actions.reward.ActionRewardSuccessActivity
import it.quanolio.shopping.util.events.AnalyticsEvent

class CompleteProfileRouting : BaseRxRouting<Activity>(), CompleteProfileContract.Routing {

    override fun goToActionRewardSuccessScreen(title: String?, body: String, reward: RowRewardCardConfig) {
        // With no related context the call does nothing.
        relatedContext?.let {
            it.startActivity(ActionRewardSuccessActivity.createIntent(it, title, body, reward))
        }
    }

    /**
     * ActionsCardFragment.show takes a FragmentActivity, so any other Activity, or none, makes
     * this call a no-op.
     */
    override fun backToActions(screen: AnalyticsEvent.ScreenEnum) {
        (relatedContext as? FragmentActivity)?.let { ActionsCardFragment.show(it, screen) }
    }
}
