/*
 * Sealed click events, so a when expression can match every case without else.
 */
package it.quanolio.shopping.ui.redemption

sealed interface RedemptionSuccessEvent {
    data class ImageClicked(val url: String, val ratio: Float) : RedemptionSuccessEvent
    object PickedUpRewardClicked : RedemptionSuccessEvent
    object CloseClicked : RedemptionSuccessEvent
}
