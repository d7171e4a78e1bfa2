/*
 * Identifies one beacon by its UUID together with its major and minor numbers.
 */
package it.quanolio.shopping.monitoring.beacon

import java.util.UUID

data class BeaconModel(
    val uuid: UUID,
    val major: Int,
    val minor: Int
)
