package it.quanolio.shopping.ui.rewards.details.content

import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Describes the redeem slider's label, background drawable and enabled flag. isExpanded defaults
 * to false, and the content state use case leaves it at that default.
 */
@StabilityInferred(parameters = 0)
data class RedeemSliderState(
    val text: String,
    @DrawableRes val backgroundRes: Int,
    val isEnabled: Boolean,
    val isExpanded: Boolean = false
)
