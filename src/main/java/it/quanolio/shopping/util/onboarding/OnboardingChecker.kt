package it.quanolio.shopping.util.onboarding

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.manager.storage.IStorageManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Which onboarding steps are still ahead of the user.
 */
object OnboardingChecker : KoinComponent {

    private const val LOCATION_REQUEST_SHOWN = "location_request_shown"

    private val storageManager: IStorageManager by inject()
    private val shopSubscriptionsManager: IShopSubscriptionsManager by inject()

    /**
     * With the follow-shops onboarding (not by category) the guide to following shops stays until
     * the guest follows a shop.
     */
    fun shouldShowFollowShopsGuide(): Boolean =
        !AppStrategiesFactory.getInstance().onboardingStrategy.followByCategory &&
            shopSubscriptionsManager.getSubscribedShops().isEmpty()

    /**
     * The onboarding tour ends with the location request: it starts only while that has not been
     * shown.
     */
    fun shouldStartOnboardingTour(): Boolean = !storageManager.getBoolean(LOCATION_REQUEST_SHOWN, false)

    fun markLocationRequestAsShown() = storageManager.saveBoolean(LOCATION_REQUEST_SHOWN, true)
}
