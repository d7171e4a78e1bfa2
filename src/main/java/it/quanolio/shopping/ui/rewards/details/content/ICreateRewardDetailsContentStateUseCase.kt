/*
 * Builds a reward's details state, knowing whether it was just redeemed.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.rows.RowItem

interface ICreateRewardDetailsContentStateUseCase {
    operator fun invoke(reward: RowItem.Reward, prizeJustRedeemed: Boolean): RewardDetailsContentState
}
