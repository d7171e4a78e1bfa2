/*
 * Routes the app's tracking calls to the Facebook SDK as a TrackingStrategy. initialize turns on
 * SDK auto-initialization. startTracking and stopTracking turn automatic app-event logging and
 * advertiser ID collection on and off together. startTracking also sets the local guest's id as
 * the user ID when a guest is stored. signup and trackEvent send events through one shared logger,
 * and trackEvent uses the event type's name as the event name, with a bundle built by the injected
 * Gson.
 */
package it.quanolio.shopping.factory.strategies.tracking

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.gson.Gson
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.toBundle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FacebookTracking(
    override val anonymous: Boolean = false
) : TrackingStrategy, KoinComponent {
    private val guestRepository: IGuestRepository by inject()
    private val gson: Gson by inject()

    /**
     * Created on first use, so QuanolioApplication.appContext must be set before the first signup
     * or trackEvent call.
     */
    private val eventsLogger: AppEventsLogger by lazy {
        AppEventsLogger.newLogger(QuanolioApplication.appContext)
    }

    override val sharesData: Boolean
        get() = true

    override fun initialize() {
        FacebookSdk.setAutoInitEnabled(true)
    }

    override fun signup(guest: Guest) {
        // The registration event is sent with an empty bundle, and the guest argument is not used.
        eventsLogger.logEvent("fb_mobile_complete_registration", Bundle())
    }

    override fun startTracking() {
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
        // No user ID is set when no local guest is stored.
        guestRepository.getLocalGuest()
            ?.let { guest ->
                AppEventsLogger.setUserID(guest.id.toString())
            }
    }

    override fun stopTracking() {
        AppEventsLogger.clearUserData()
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.setAdvertiserIDCollectionEnabled(false)
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        eventsLogger.logEvent(
            analyticsEvent.type.name,
            analyticsEvent.toBundle(gson)
        )
    }

    /**
     * These lifecycle hooks and guest updates do nothing for this strategy.
     */
    override fun guestUpdated() { }
    override fun onPause() { }
    override fun onResume() { }
}
