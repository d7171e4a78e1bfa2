/*
 * The balance as an Observable of Int values, for following it over time.
 */
package it.quanolio.shopping.domain.common.usecase.balance

import io.reactivex.Observable

interface IObserveBalanceUseCase {
    operator fun invoke(): Observable<Int>
}
