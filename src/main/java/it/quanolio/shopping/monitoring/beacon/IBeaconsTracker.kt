package it.quanolio.shopping.monitoring.beacon

/**
 * Hears what the beacon scanning sees, for the beacon-view analytics.
 */
interface IBeaconsTracker {
    fun notifyBeaconDiscovered(beacon: BeaconModel)
    fun notifyBeaconLost(beacon: BeaconModel)
    fun notifyScanningStopped()
}
