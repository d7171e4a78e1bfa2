package it.quanolio.shopping.monitoring

import it.quanolio.shopping.monitoring.beacon.BeaconModel

/**
 * A check-in region of the mall (GET regions); visiting it earns points (POST visit). Seeing one of
 * its beacons means the guest is in it.
 */
data class Region(
    val id: Int,
    val name: String?,
    val beacons: List<BeaconModel>?
)
