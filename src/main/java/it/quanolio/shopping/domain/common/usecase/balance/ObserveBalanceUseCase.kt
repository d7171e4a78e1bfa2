package it.quanolio.shopping.domain.common.usecase.balance

import it.quanolio.shopping.repository.IGuestRepository

class ObserveBalanceUseCase(
    private val guestRepository: IGuestRepository
) : IObserveBalanceUseCase {

    /**
     * Starts with 0 so subscribers get a value before any guest is emitted.
     * distinctUntilChanged() drops only consecutive repeats, so a balance that returns to an
     * earlier value is shown again.
     */
    override operator fun invoke() = guestRepository.observeGuest()
            .map { it.balance }
            .startWith(0)
            .distinctUntilChanged()!!
}
