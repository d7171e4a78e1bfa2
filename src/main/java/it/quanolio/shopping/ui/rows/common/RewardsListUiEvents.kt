/*
 * The rewards list's only event: a tapped category, carried as its RewardCategoryModel.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel

sealed class RewardsListUiEvents : AllListUiEvents() {
    data class CategoryClicked(val category: RewardCategoryModel) : RewardsListUiEvents()
}
