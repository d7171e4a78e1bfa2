/*
 * Reads the balance of the locally stored guest on each call, returning 0 when no local guest
 * exists.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import it.quanolio.shopping.repository.IGuestRepository

class GetBalanceUseCase(
    private val guestRepository: IGuestRepository
) : IGetBalanceUseCase {

    override operator fun invoke() = guestRepository.getLocalGuest()?.balance ?: 0
}
