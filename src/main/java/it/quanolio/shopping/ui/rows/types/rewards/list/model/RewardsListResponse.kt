package it.quanolio.shopping.ui.rows.types.rewards.list.model

import it.quanolio.shopping.api.model.rows.RowItem

/**
 * Answer of a rewards see-all list URL.
 */
data class RewardsListResponse(val rewards: List<RowItem.Reward>)
