package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

/**
 * The activity as the server has it now, with the guest's sign-up state.
 */
class GetActivityByIdUseCase(
    private val consumerApi: ConsumerApi,
) : IGetActivityByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Activity> = consumerApi.getActivity(id)
}
