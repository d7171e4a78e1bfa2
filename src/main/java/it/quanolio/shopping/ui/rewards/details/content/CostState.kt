/*
 * Holds the cost label text along with its colour resource and alpha.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.annotation.ColorRes
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class CostState(
    val text: String,
    @ColorRes val costTextColorRes: Int,
    val costTextAlpha: Float
)
