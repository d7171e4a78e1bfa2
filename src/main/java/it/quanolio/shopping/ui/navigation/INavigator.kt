package it.quanolio.shopping.ui.navigation

/**
 * Opens other screens from a Compose screen; made for the screen's activity.
 */
interface INavigator {
    fun openRewardDetails(rewardId: Int)
}
