package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

/**
 * A titled group of rewards, as a rewards list shows it.
 */
data class RewardCategoryModel(
    val title: String,
    val rewards: List<RowItem.Reward>
)
