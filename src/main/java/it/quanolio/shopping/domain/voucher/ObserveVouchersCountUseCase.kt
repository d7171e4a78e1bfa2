/*
 * Streams the guest's voucher count: 0 right away, then on each guest emission the size of
 * vouchers, or 0 when it is null.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Observable

import it.quanolio.shopping.repository.IGuestRepository

class ObserveVouchersCountUseCase(
    private val guestRepository: IGuestRepository,
) : IObserveVouchersCountUseCase {
    override fun invoke(): Observable<Int> {
        return guestRepository.observeGuest().map { it.vouchers?.size ?: 0 }
            .startWith(0)
    }
}
