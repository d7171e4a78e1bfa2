package it.quanolio.shopping.domain.competition

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi

/**
 * The competition as the server has it now, with whether the guest takes part.
 */
class GetCompetitionByIdUseCase(
    private val consumerApi: ConsumerApi,
) : IGetCompetitionByIdUseCase {
    override fun invoke(id: Int): Single<RowItem.Competition> = consumerApi.getCompetition(id)
}
