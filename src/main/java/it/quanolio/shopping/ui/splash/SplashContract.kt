/*
 * Declares the VIPER roles of the start screen. The View reports events and shows idle or retry
 * states. The Interactor loads and refreshes the guest, organization and demographics and answers
 * login questions. The Routing opens the next screen or stores a deep link destination. Module
 * gives the presenter BaseModule's interactor or routing when one is set, and otherwise a new
 * SplashInteractor or SplashRouting.
 */
package it.quanolio.shopping.ui.splash

import android.app.Activity
import android.net.Uri
import android.os.Bundle

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.factory.strategies.mall_group.MallGroupStrategy
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * Contract for the start screen: it loads the guest and the organization, then routes on.
 */
interface SplashContract {

    /**
     * What the app was opened with: a deep link, a push message's data, the launch extras.
     */
    data class AppStartData(
        val deeplinkUri: Uri?,
        val quanolioPushData: QuanolioPushData?,
        val intentBundle: Bundle?
    )

    interface View : ViperView {

        /**
         * Declared nullable; SplashActivity gives a non-null PublishSubject.
         */
        val uiEvents: Observable<UiEvent>?

        val appStartData: AppStartData?

        fun setSplashScreenConfig(config: SplashScreenConfig?)

        /**
         * In SplashActivity, true hides the spinner and false shows it.
         */
        fun setIdle(isIdle: Boolean)

        fun showRetryDialog(message: String)
    }

    interface Interactor : ViperRxInteractor {

        val mallGroupStrategy: MallGroupStrategy

        val isFacebookProfileLoggedIn: Boolean

        val isLoggedIn: Boolean

        fun appStartedWithExtras(extras: Bundle)

        fun createAnonymousGuest(): Single<Guest>

        fun expireRowsAndRegionsCache()

        fun getSplashScreenConfig(): SplashScreenConfig?

        fun hasGuest(): Boolean

        fun hasUnsetRequiredDemographics(): Single<Boolean>

        fun logOutFacebook()

        /**
         * Reports its outcome through one of the two callbacks instead of a return value.
         */
        fun logout(onLogoutSuccess: () -> Unit, onLogoutError: () -> Unit)

        fun refreshDynamicDemographics(): Completable

        fun refreshGuest(): Single<Guest>

        fun refreshOrganization(): Completable

        fun shouldUpgradeProfile(): Boolean

        fun trackAppStarted()

        fun updateGuest(guest: Guest)
    }

    interface Routing : ViperRxRouting<Activity> {

        fun goToMallSelector()

        fun goToUpgradeProfile()

        fun goToDynamicDemographics()

        /**
         * In SplashRouting, this opens the welcome screen on first use and the main screen
         * afterwards, and either one replaces the start screen.
         */
        fun redirectBasedOnFirstUse()

        fun setDeeplinkDestination(deeplinkUri: Uri)

        /**
         * Overload for a push message; both overloads leave the destination with DeeplinksManager.
         */
        fun setDeeplinkDestination(pushData: QuanolioPushData)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor(): Interactor = interactor ?: SplashInteractor()

            override fun routing(): Routing = routing ?: SplashRouting()
        }
    }
}
