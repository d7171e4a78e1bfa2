/*
 * Switches the app to another mall organization by posting the chosen organization id and the
 * current guest id to the consumer API. On success it wipes cached and stored per-mall data. It
 * then installs the response's subscriptions, API key, optional session, guest and organization,
 * in that order. Callers only learn of completion or failure, because ignoreElement drops the
 * response.
 */
package it.quanolio.shopping.domain.mall_switch

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.Completable
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.mall.MallSwitchResponse
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.SharedPrefs

@StabilityInferred(parameters = 0)
class SwitchMallUseCase(
    private val consumerApi: ConsumerApi,
    private val subscriptionsManager: IShopSubscriptionsManager,
    private val guestRepository: IGuestRepository,
    private val organizationRepository: IOrganizationRepository,
    private val cacheCleaner: ICacheCleaner,
) : ISwitchMallUseCase {
    /**
     * This runs first in the success handler, so state from the previous mall is gone before any
     * value for the new mall is written.
     */
    private fun clearCachedData() {
        // clear cached data
        cacheCleaner.clearAll()
        SharedPrefs.removeKey(SharedPrefs.Key.ViewedReservation)
        SharedPrefs.removeKey(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT)
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED)
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST)
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST_OBTAIN_DATE)
    }

    override operator fun invoke(organizationId: Int): Completable {
        // The guest id is read once, when invoke is called rather than on subscription. It is null
        // if there is no local guest, and that null is still placed in the request map.
        val guestId = guestRepository.getLocalGuest()?.id
        return consumerApi.selectMall(mapOf("organization_id" to organizationId, "guest_id" to guestId))
            .doOnSuccess { mallSwitchResponse: MallSwitchResponse ->
                clearCachedData()

                val subscriptions = mallSwitchResponse.guest.subscriptions
                // Only the subscription ids are kept, and the set collapses any duplicates.
                subscriptionsManager.setSubscribedShops(subscriptions.map { it.id }.toSet())

                // The key secret from the response is passed to the mall group strategy held by
                // the app-wide factory instance.
                AppStrategiesFactory.getInstance().mallGroupStrategy.selectMallApiKey(mallSwitchResponse.key.secret)
                // A new session is started only if the response includes one; otherwise no
                // AuthFacade call is made.
                mallSwitchResponse.session?.let(AuthFacade::newSession)
                guestRepository.setLocalGuest(mallSwitchResponse.guest)
                organizationRepository.setLocalOrganization(mallSwitchResponse.organization)
            }
            .ignoreElement()
    }
}
