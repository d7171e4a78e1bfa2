package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Both implementations report sharesData as true and default anonymous to false.
 */
interface TrackingStrategy {
    val anonymous: Boolean
    val sharesData: Boolean

    fun initialize()
    fun signup(guest: Guest)
    fun startTracking()
    fun stopTracking()
    fun guestUpdated()
    fun trackEvent(analyticsEvent: AnalyticsEvent)
    fun onPause()
    fun onResume()
}
