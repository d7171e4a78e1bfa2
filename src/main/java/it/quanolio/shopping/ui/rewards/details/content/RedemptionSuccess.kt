/*
 * A RewardDetailsDestinations case that carries the RedemptionConfig of a redemption.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.ui.redemption.RedemptionConfig

data class RedemptionSuccess(
    val redemption: RedemptionConfig
) : RewardDetailsDestinations
