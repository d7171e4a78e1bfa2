package it.quanolio.shopping.ui.redemption.card

/**
 * message tells the time left to pick the reward up; isTimerActive is false once it has run out.
 */
data class ActiveRedemptionCardState(
    val message: String,
    val isTimerActive: Boolean,
)
