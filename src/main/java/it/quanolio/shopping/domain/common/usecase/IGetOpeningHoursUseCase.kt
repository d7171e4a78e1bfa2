package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Single

import it.quanolio.shopping.model.OpeningHoursModel

/**
 * The mall's opening hours; GetOpeningHoursUseCase serves them from the cache for an hour.
 */
interface IGetOpeningHoursUseCase {
    operator fun invoke(): Single<List<OpeningHoursModel>>
}
