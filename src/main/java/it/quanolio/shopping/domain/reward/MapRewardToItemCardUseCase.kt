package it.quanolio.shopping.domain.reward

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

class MapRewardToItemCardUseCase : IMapRewardToItemCardUseCase {

    /**
     * No reward gives no card; the card shows the reward's mobile picture.
     */
    override fun invoke(reward: RowItem.Reward?): RowRewardCardConfig? =
        reward?.let { RowRewardCardConfig(it.id, it.name, it.thumbnail.urls?.mobile, it.cost) }
}
