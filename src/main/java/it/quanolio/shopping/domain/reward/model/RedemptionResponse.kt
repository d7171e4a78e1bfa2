/*
 * Redemption outcome: a success with an optional SwitchPay message, or an error with title and
 * message.
 */
package it.quanolio.shopping.domain.reward.model

sealed class RedemptionResponse {
    data class RedemptionSuccess(val switchPaySuccessMessage: String? = null) : RedemptionResponse()
    data class RedemptionError(
        val errorTitle: String,
        val errorMessage: String
    ) : RedemptionResponse()
}
