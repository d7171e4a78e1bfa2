/*
 * Routes the app's tracking calls to Firebase Analytics as a TrackingStrategy. Each use of
 * instance fetches FirebaseAnalytics for the application context, so
 * QuanolioApplication.appContext must already be set, and initialize sets up FirebaseApp.
 * startTracking enables collection and sets the local guest's id as the user ID when a guest is
 * stored. stopTracking disables collection and resets analytics data. Events are logged under the
 * event type's name, with a bundle built by Gson.
 */
package it.quanolio.shopping.factory.strategies.tracking

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.toBundle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FirebaseTracking(
    override val anonymous: Boolean = false
) : TrackingStrategy, KoinComponent {
    private val guestRepository: IGuestRepository by inject()
    private val gson: Gson by inject()

    private val instance: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(QuanolioApplication.appContext)

    override val sharesData: Boolean
        get() = true

    override fun initialize() {
        FirebaseApp.initializeApp(QuanolioApplication.appContext)
    }

    override fun signup(guest: Guest) {
        // SIGN_UP is logged with no parameters, and the guest argument is unused.
        instance.logEvent(FirebaseAnalytics.Event.SIGN_UP, null)
    }

    override fun startTracking() {
        instance.setAnalyticsCollectionEnabled(true)
        guestRepository.getLocalGuest()
            ?.let { guest ->
                instance.setUserId(guest.id.toString())
            }
    }

    override fun stopTracking() {
        instance.let {
            it.setAnalyticsCollectionEnabled(false)
            it.resetAnalyticsData()
        }
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        instance.logEvent(
            analyticsEvent.type.name,
            analyticsEvent.toBundle(gson)
        )
    }

    override fun guestUpdated() { }
    override fun onPause() { }
    override fun onResume() { }
}
