/*
 * Runs a login for users without a phone number. The injected loginRequest yields a Session, which
 * is stored; the current guest is then fetched and written to Realm together with the saved opt-in
 * flag. The constructor callbacks handle loading, error and success display, and errors reach the
 * caller only through showError. After the Realm write commits, tracking restarts, preferences and
 * subscriptions are updated, and onLoginSuccess fires last.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent

class NoPhoneLoginHandler(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val showError: (Throwable) -> Unit,
    private val loginRequest: () -> Single<Session>,
    private val onLoginSuccess: () -> Unit
) : KoinComponent {

    /**
     * Each dependency is resolved from Koin only on first access, and the synchronized lazy runs
     * its initializer once even if several threads read the field first at the same time.
     */
    private val guestRepository: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IGuestRepository>(IGuestRepository::class, null, null)
    }

    private val quanolioApi: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IQuanolioApi>(IQuanolioApi::class, null, null)
    }

    // We need the storage manager to retrieve data about newsletters and
    // data sharing
    private val storageManager: IStorageManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IStorageManager>(IStorageManager::class, null, null)
    }

    private val consumerApi: ConsumerApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ConsumerApi>(ConsumerApi::class, null, null)
    }

    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IEventsLogger>(IEventsLogger::class, null, null)
    }

    fun performLogin(): Completable {
        // Runs as soon as performLogin is called, before the returned chain is subscribed to and
        // whether or not it ever is.
        LoginHelpers.convertAnonymousUserToGuest(
            consumerApi = consumerApi,
            guestRepository = guestRepository
        )

        return loginRequest()
            // Save the new session
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // Runs on the io thread and before the flatMap below, so the session is stored
                // before the current guest is requested.
                AuthFacade.newSession(it)
                LoginHelpers.clearHomeTabData()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading() }
            // Update the data about user
            .flatMap { quanolioApi.currentGuest.subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                hideLoading()
                showError(it)
            }
            .doOnSuccess { guest ->
                hideLoading()

                // Read the opt in preference saved for the user
                val saveAllowThirdPartyDataPref =
                    storageManager.getBoolean(
                        "OPT_IN_PREF",
                        false
                    )

                // save the guest in background
                QuanolioRealm.getRealm().executeTransactionAsync(
                    {
                        // The transaction runs asynchronously, so the returned Completable can
                        // complete before this write and onLoginSuccess happen.
                        guest.allowThirdPartyData = saveAllowThirdPartyDataPref
                        guestRepository.setLocalGuest(guest, it)
                    },
                    {
                        // Stop current tracking session and restart it
                        org.koin.java.KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).stopTracking()
                        org.koin.java.KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).startTracking()
                        // Update the preference on newsletters and data about user
                        LoginHelpers.updateNewsletterPrefs(storageManager, eventLogger)
                        // Gets the same opt-in value that was just written to the guest, read once
                        // above.
                        LoginHelpers.updateUserDataSharingPrefs(
                            storageManager,
                            quanolioApi,
                            saveAllowThirdPartyDataPref
                        )

                        // update subscriptions of logged in user
                        LoginHelpers.updateSubscriptionsOfLoggedInUser(
                            quanolioApi,
                            guestRepository.getLocalGuest()?.id,
                            org.koin.java.KoinJavaComponent.get<IShopSubscriptionsManager>(IShopSubscriptionsManager::class.java)
                        )
                        // Called last, and only from the transaction's success callback, after
                        // every update above has been started.
                        onLoginSuccess()
                    }
                )
            }
            .ignoreElement()
            .onErrorComplete()
    }
}
