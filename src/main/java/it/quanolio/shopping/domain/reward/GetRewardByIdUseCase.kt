package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

class GetRewardByIdUseCase(
    private val consumerApi: ConsumerApi,
) : IGetRewardByIdUseCase {

    /**
     * The reward as the server shows it to the current guest (whether they can redeem it).
     */
    override fun invoke(id: Int): Single<RowItem.Reward> = consumerApi.getReward(id)
}
