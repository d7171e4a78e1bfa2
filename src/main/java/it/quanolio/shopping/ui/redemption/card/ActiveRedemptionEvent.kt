/*
 * Events the active-redemption card sends; only a card tap exists.
 */
package it.quanolio.shopping.ui.redemption.card

sealed class ActiveRedemptionEvent {
    object CardClicked : ActiveRedemptionEvent()
}
