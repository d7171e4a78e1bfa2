package it.quanolio.shopping.api.model.action

import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

/**
 * What the screens show after points were earned; reward is set when the action granted one.
 */
data class ActionResult(
    val title: String?,
    val message: String,
    val reward: RowRewardCardConfig?
)
