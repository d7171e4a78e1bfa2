/*
 * Navigation targets the active redemption card can emit; the confirmation target carries the
 * redemption to confirm.
 */
package it.quanolio.shopping.ui.redemption.card

import it.quanolio.shopping.ui.navigation.ScreenDestination
import it.quanolio.shopping.ui.redemption.RedemptionConfig

sealed interface ActiveRedemptionDestinations : ScreenDestination {
    data class RedemptionConfirmation(val redemption: RedemptionConfig) : ActiveRedemptionDestinations
}
