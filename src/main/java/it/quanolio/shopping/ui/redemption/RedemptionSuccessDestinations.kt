/*
 * Close is the only destination this sealed ScreenDestination set allows.
 */
package it.quanolio.shopping.ui.redemption

import it.quanolio.shopping.ui.navigation.ScreenDestination

sealed interface RedemptionSuccessDestinations : ScreenDestination {
    object Close : RedemptionSuccessDestinations
}
