/*
 * Reads the locally stored guest from the repository on every access and gives the presenter the
 * guest's first name, tier and whether tiers apply. It also logs the tier info card click and
 * delegates the onboarding check. Nothing is cached, so each property or method call fetches the
 * guest again.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import io.reactivex.Maybe
import io.reactivex.Single
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Tier
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.onboarding.OnboardingChecker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileInfoInteractor :
    com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor(),
    ProfileInfoContract.Interactor,
    KoinComponent {

    private val eventLogger by inject<IEventsLogger>()
    private val guestRepository by inject<IGuestRepository>()

    override val firstName: Maybe<String>
        get() =
            Single.fromCallable<String> {
                // A null guest or a null name becomes an empty string, which the filter turns into
                // an empty Maybe, so subscribers complete without a value.
                guest?.firstName.orEmpty()
            }.filter { it.isNotEmpty() }

    private val guest: Guest?
    get() = guestRepository.getLocalGuest()

    override fun areTiersEnabled(): Boolean {
        // Tiers count as enabled only when a guest exists and has a tier set.
        return guest?.tier != null
    }

    override fun getTier(): Tier? {
        return guest?.tier
    }

    override fun logTierInfoCardOpenClick() {
        eventLogger
            .logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_OPEN_TIER_INFO_CARD)
    }

    override fun shouldStartOnBoardingTour(): Boolean {
        return OnboardingChecker.shouldStartOnboardingTour()
    }

}
