/*
 * Declares the mapping from a redemption failure to a RedemptionUIError, a title and message pair
 * for display.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.compose.runtime.internal.StabilityInferred

interface IGetRedemptionErrorMessageUseCase {
    operator fun invoke(throwable: Throwable): RedemptionUIError

    @StabilityInferred(parameters = 0)
    data class RedemptionUIError(
        val title: String,
        val message: String
    )
}
