package it.quanolio.shopping.factory.strategies.tracking

import android.content.Context

import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Hands every call to each tracking strategy, in list order. While the user has data collection
 * switched off, nothing is tracked: events, sign-ups, guest updates and starting are dropped;
 * initializing, stopping, pausing and resuming still reach the strategies.
 */
class AggregateTracker(
    private val context: Context,
    private val trackingStrategies: List<TrackingStrategy>
) : IAggregateTracker {

    override val sharesData: Boolean
        get() = trackingStrategies.any { it.sharesData }

    private fun forEachWhenCollecting(action: (TrackingStrategy) -> Unit) {
        if (Constants.isDataCollectionEnabled(context)) trackingStrategies.forEach(action)
    }

    override fun initialize() = trackingStrategies.forEach { it.initialize() }

    override fun signup(guest: Guest) = forEachWhenCollecting { it.signup(guest) }

    override fun startTracking() = forEachWhenCollecting { it.startTracking() }

    override fun stopTracking() = trackingStrategies.forEach { it.stopTracking() }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) = forEachWhenCollecting { it.trackEvent(analyticsEvent) }

    override fun guestUpdated() = forEachWhenCollecting { it.guestUpdated() }

    override fun onPause() = trackingStrategies.forEach { it.onPause() }

    override fun onResume() = trackingStrategies.forEach { it.onResume() }
}
