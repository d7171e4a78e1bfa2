package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Tier

class ObserveTierUseCase(
    private val guestRepository: IGuestRepository
): IObserveTierUseCase {
    override fun invoke(): Observable<Tier> {
        // Guests without a tier are skipped, and distinctUntilChanged() drops only consecutive
        // repeats.
        return guestRepository.observeGuest()
            .filter { it.tier != null }
            .map { it.tier!! }
            .distinctUntilChanged()
    }

}
