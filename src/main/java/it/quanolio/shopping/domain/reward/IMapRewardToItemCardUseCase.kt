/*
 * Maps an optional reward to a row card config; a null reward gives null.
 */
package it.quanolio.shopping.domain.reward

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

interface IMapRewardToItemCardUseCase {
    operator fun invoke(reward: RowItem.Reward?): RowRewardCardConfig?
}
