package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.deeplink.DeeplinkDestinationProducer
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.ui.demographics.view.DemographicsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Where the start screen goes once the content is loaded. Each screen it opens replaces the start
 * screen. The pending deep link or push is left with DeeplinksManager for the next screen.
 */
class SplashRouting : BaseRxRouting<Activity>(), SplashContract.Routing, DeeplinkDestinationProducer, KoinComponent {

    private val storageManager: IStorageManager by inject()

    /**
     * The mall selector screen is not part of the app yet: nothing opens (see the strategies: with
     * SingleMall no selection is ever needed).
     */
    override fun goToMallSelector() {
    }

    override fun goToUpgradeProfile() {
        val activity = relatedContext ?: return
        AppStrategiesFactory.getInstance().upgradeProfileStrategy?.let {
            activity.startActivity(it.upgradeScreen(activity))
            activity.finish()
        }
    }

    /**
     * The screen that asks the required profile fields that are still empty.
     */
    override fun goToDynamicDemographics() {
        val activity = relatedContext ?: return
        activity.startActivity(Intent(activity, DemographicsActivity::class.java))
        activity.finish()
    }

    /**
     * The welcome screen the first time the app gets this far, the main screen afterwards.
     */
    override fun redirectBasedOnFirstUse() {
        val activity = relatedContext ?: return
        val firstUse = storageManager.getBoolean(FIRST_USE, true)
        if (firstUse) storageManager.saveBoolean(FIRST_USE, false)
        activity.startActivity(Intent().setClassName(activity, if (firstUse) WELCOME_SCREEN else MAIN_SCREEN))
        activity.finish()
    }

    override fun setDeeplinkDestination(deeplinkUri: Uri) {
        with(DeeplinksManager) { setDestination(deeplinkUri) }
    }

    override fun setDeeplinkDestination(pushData: QuanolioPushData) {
        with(DeeplinksManager) { setDestination(pushData) }
    }

    companion object {
        const val FIRST_USE = "first_use"
        const val WELCOME_SCREEN = "it.quanolio.shopping.ui.appIntro.RegistrationActivity"
        const val MAIN_SCREEN = "it.quanolio.shopping.main.MainActivity"
    }
}
