/*
 * Declares the tracking operations, lifecycle hooks and sharesData flag of an aggregate tracker,
 * matching TrackingStrategy except that it has no anonymous flag.
 */
package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent

interface IAggregateTracker {
    val sharesData: Boolean

    fun initialize()
    fun signup(guest: Guest)
    fun startTracking()
    fun stopTracking()
    fun trackEvent(analyticsEvent: AnalyticsEvent)
    fun guestUpdated()
    fun onPause()
    fun onResume()
}
