/*
 * Sealed marker for where the reward details page can navigate.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.ui.navigation.ScreenDestination

sealed interface RewardDetailsDestinations : ScreenDestination
