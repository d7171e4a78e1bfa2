/*
 * Turns beacon discovery and loss into the start and stop of a beacon view in the events logger,
 * but only for beacons in the tracking region. The region is read from the strategies factory on
 * each call. Stopping the scan ends every open view, whatever the region.
 */
package it.quanolio.shopping.monitoring.beacon

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.util.events.IEventsLogger

class BeaconsTracker(private val eventsLogger: IEventsLogger) : IBeaconsTracker {

    private fun isInTrackingRegion(model: BeaconModel): Boolean {
        val trackingRegion = AppStrategiesFactory.getInstance().trackingRegion
        // The UUID is compared as text, ignoring case. A null region major matches any beacon,
        // while major 5 matches only beacons whose major is 5.
        return trackingRegion.uuid.equals(model.uuid.toString(), true)
                && (trackingRegion.major?.let { it == model.major } ?: true)
    }

    override fun notifyBeaconDiscovered(beacon: BeaconModel) {
        if (isInTrackingRegion(beacon)) {
            eventsLogger.startBeaconView(beacon)
        }
    }

    override fun notifyBeaconLost(beacon: BeaconModel) {
        if (isInTrackingRegion(beacon)) {
            eventsLogger.stopBeaconView(beacon)
        }
    }

    override fun notifyScanningStopped() {
        eventsLogger.stopAllBeaconViews()
    }
}
