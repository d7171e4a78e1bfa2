package it.quanolio.shopping.ui.rewards.details.content

/**
 * What the reward details show; infoBarConfig, warning and helpText are hidden when null.
 */
data class RewardDetailsContentState(
    val imageUrl: String?,
    val isExclusive: Boolean,
    val name: String,
    val costState: CostState,
    val infoBarConfig: InfoBarConfig?,
    val warning: String?,
    val description: String,
    val helpText: String?,
    val swipeButtonState: RedeemSliderState
)
