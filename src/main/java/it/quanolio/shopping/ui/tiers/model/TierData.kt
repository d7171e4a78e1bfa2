package it.quanolio.shopping.ui.tiers.model

/**
 * One loyalty tier of GET tiers; goal is the points needed to reach it.
 */
data class TierData(
    val name: String,
    val goal: Int
)
