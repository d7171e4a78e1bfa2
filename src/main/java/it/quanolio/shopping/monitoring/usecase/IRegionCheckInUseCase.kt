package it.quanolio.shopping.monitoring.usecase

import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.monitoring.Region

interface IRegionCheckInUseCase {
    /**
     * Reports a visit of the region and gives the earned points as a result to show.
     */
    operator fun invoke(region: Region): Single<ActionResult>
}
