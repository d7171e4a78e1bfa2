package it.quanolio.shopping.ui.signup

import ea.a_2
import io.reactivex.b
import io.reactivex.y_2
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

/**
 * Runs a login for a user without a phone number. The caller supplies the UI callbacks, and
 * services are resolved lazily on first use.
 */
class NoPhoneLoginHandler(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val showError: (Throwable) -> Unit,
    private val loginRequest: () -> y_2<Session>,
    private val onLoginSuccess: () -> Unit
) : a_2 {

    private val guestRepository: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IGuestRepository>(IGuestRepository::class, null, null)
    }

    private val quanolioApi: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IQuanolioApi>(IQuanolioApi::class, null, null)
    }

    // We need the storage manager to retrieve data about newsletters and
    // data sharing
    private val storageManager: IStorageManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IStorageManager>(IStorageManager::class, null, null)
    }

    private val consumerApi: ConsumerApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<ConsumerApi>(ConsumerApi::class, null, null)
    }

    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g<IEventsLogger>(IEventsLogger::class, null, null)
    }

    fun performLogin(): b {
        // Runs synchronously, before loginRequest() is even called.
        LoginHelpers.convertAnonymousUserToGuest(
            consumerApi = consumerApi,
            guestRepository = guestRepository
        )

        return loginRequest()
            // Save the new session
            .E(v6.a_2.b())
            .k {
                // The session is stored first, so home tab data is cleared only once the new
                // session is in place.
                AuthFacade.newSession(it)
                LoginHelpers.clearHomeTabData()
            }
            .z(y5.a_2.a())
            .j { showLoading() }
            // Update the data about user
            .p { quanolioApi.currentGuest.E(v6.a_2.b()) }
            .z(y5.a_2.a())
            .i {
                // The loader is hidden before the error is shown, so the error is never shown
                // behind it.
                hideLoading()
                showError(it)
            }
            .k { guest ->
                hideLoading()

                // Read the opt in preference saved for the user
                val saveAllowThirdPartyDataPref =
                    storageManager.getBoolean(
                        "OPT_IN_PREF",
                        false
                    )

                // save the guest in background
                QuanolioRealm.getRealm().E0(
                    {
                        // Set before storing, so the local guest keeps the user's opt-in rather
                        // than the value returned by currentGuest.
                        guest.allowThirdPartyData = saveAllowThirdPartyDataPref
                        guestRepository.setLocalGuest(guest, it)
                    },
                    {
                        // Stop current tracking session and restart it
                        sa.a_2.c<IAggregateTracker>(IAggregateTracker::class.java).stopTracking()
                        sa.a_2.c<IAggregateTracker>(IAggregateTracker::class.java).startTracking()
                        // Update the preference on newsletters and data about user
                        LoginHelpers.updateNewsletterPrefs(storageManager, eventLogger)
                        LoginHelpers.updateUserDataSharingPrefs(
                            storageManager,
                            quanolioApi,
                            saveAllowThirdPartyDataPref
                        )

                        // update subscriptions of logged in user
                        LoginHelpers.updateSubscriptionsOfLoggedInUser(
                            quanolioApi,
                            guestRepository.getLocalGuest()?.id,
                            sa.a_2.c<IShopSubscriptionsManager>(IShopSubscriptionsManager::class.java)
                        )
                        // Called last, after the tracking restart and the preference and
                        // subscription updates are started.
                        onLoginSuccess()
                    }
                )
            }
            .u()
            .q()
    }
}
