package it.quanolio.shopping.ui.signup

import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe

import org.koin.java.KoinJavaComponent

/**
 * The steps around a sign-in that the SMS-code step and the login without a phone number share.
 * The server calls run in the background on their own; a failure is reported, not shown.
 */
object LoginHelpers {

    private const val OPT_IN_PREF = "OPT_IN_PREF"
    private const val NEWSLETTER_CONSENT = "NEWSLETTER_CONSENT"
    private const val ANONYMOUS = "anonymous"

    /**
     * When the local guest is this device's anonymous guest, the server is told that it becomes
     * the account now signing in.
     */
    fun convertAnonymousUserToGuest(consumerApi: ConsumerApi, guestRepository: IGuestRepository) {
        val guest = guestRepository.getLocalGuest() ?: return
        if (guest.type != ANONYMOUS) return
        consumerApi.convertUser(guest.id)
            .subscribeOn(Schedulers.io())
            .subscribeSafe()
    }

    /**
     * The home tab's content was the previous guest's.
     */
    fun clearHomeTabData() {
        KoinJavaComponent.get<ICacheCleaner>(ICacheCleaner::class.java).clearHomeTabCaches()
    }

    /**
     * A newsletter consent given in the consent dialog is recorded for the guest now signed in.
     */
    fun updateNewsletterPrefs(storageManager: IStorageManager, eventsLogger: IEventsLogger) {
        if (storageManager.getBoolean(NEWSLETTER_CONSENT, false)) {
            eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.SUBSCRIBED_TO_NEWSLETTER)
        }
    }

    /**
     * The data-sharing choice made before signing in goes to the account; what the server keeps
     * is stored as the choice.
     */
    fun updateUserDataSharingPrefs(storageManager: IStorageManager, api: IQuanolioApi, allowThirdPartyData: Boolean) {
        api.updateGuestProperties(mapOf("allow_third_party_data" to allowThirdPartyData))
            .subscribeOn(Schedulers.io())
            .subscribeSafe { guest -> storageManager.saveBoolean(OPT_IN_PREF, guest.allowThirdPartyData) }
    }

    /**
     * The account follows the shops followed on this device besides its own; the answer becomes
     * the device's followed shops.
     */
    fun updateSubscriptionsOfLoggedInUser(
        api: IQuanolioApi,
        guestId: Int?,
        subscriptionsManager: IShopSubscriptionsManager
    ) {
        if (guestId == null) return
        val followedHere = subscriptionsManager.getSubscribedShops().map { it.id }
        val followedByAccount = QuanolioRealm.getRealm().where(Guest::class.java).equalTo("id", guestId)
            .findFirst()?.subscriptions?.map { it.id }.orEmpty()
        api.guestsIdRelationshipsSubscriptionsPutSingle(guestId, (followedHere + followedByAccount).distinct().map { IdWrapper(it) })
            .subscribeOn(Schedulers.io())
            .subscribeSafe { shops -> subscriptionsManager.setSubscribedShops(shops.map { it.id }.toSet()) }
    }
}
