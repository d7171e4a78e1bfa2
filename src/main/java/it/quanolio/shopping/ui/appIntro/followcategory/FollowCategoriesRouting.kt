package it.quanolio.shopping.ui.appIntro.followcategory

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity

class FollowCategoriesRouting : BaseRxRouting<Activity>(), FollowCategoriesContract.Routing {

    /**
     * The main screen on the tab the onboarding strategy names; the categories screen is closed.
     */
    override fun goToMain() {
        val activity = getRelatedContext() ?: return
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .putExtra("SELECT_STARTING_TAB", AppStrategiesFactory.getInstance().onboardingStrategy.tabAfterWelcome)
        )
        activity.finish()
    }
}
