/*
 * Defines how the profile header is split into three roles. The View gives a stream of UiEvent and
 * takes states, display modes and tier commands. The Interactor supplies the guest's name and tier
 * data, says whether tiers and the onboarding tour apply, and logs opening the tier card. The
 * Routing opens the points screen.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Maybe
import io.reactivex.Observable
import it.quanolio.shopping.sdk.models.Tier
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState

interface ProfileInfoContract {

    interface View : ViperView {
        /**
         * Declared nullable, so callers must handle null; the fragment here always returns its
         * subject.
         */
        val uiEvents: Observable<UiEvent>?

        fun setState(state: ProfileInfoState)
        fun openTierOverviewCard()
        fun setHomeDisplayMode()
        fun setLoyaltyDisplayMode()
        fun showProfilePictureAndTier(tier: Tier)
        fun showProfilePicture()
    }

    interface Interactor : ViperRxInteractor {
        /**
         * A Maybe: it can give one name, complete with none, or fail.
         */
        val firstName: Maybe<String>

        fun areTiersEnabled(): Boolean
        fun getTier(): Tier?
        fun logTierInfoCardOpenClick()
        fun shouldStartOnBoardingTour(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToPointsScreen()
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The module's interactor property is tried first, and a new ProfileInfoInteractor is
             * made only when it is null; routing works the same way.
             */
            override fun interactor(): Interactor = interactor ?: ProfileInfoInteractor()

            override fun routing(): Routing = routing ?: ProfileInfoRouting()
        }
    }
}
