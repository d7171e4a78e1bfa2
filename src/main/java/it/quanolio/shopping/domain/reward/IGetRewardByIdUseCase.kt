/*
 * Loads one reward by id; GetRewardByIdUseCase asks ConsumerApi on each call.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetRewardByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Reward>
}
