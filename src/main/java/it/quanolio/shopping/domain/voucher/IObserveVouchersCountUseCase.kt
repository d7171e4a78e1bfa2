/*
 * Streams the number of vouchers as an Observable of Int counts.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Observable

interface IObserveVouchersCountUseCase {
    operator fun invoke(): Observable<Int>
}
