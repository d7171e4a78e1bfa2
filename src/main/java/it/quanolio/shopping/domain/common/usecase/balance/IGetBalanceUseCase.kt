/*
 * Reads the balance once as an Int; IObserveBalanceUseCase gives an Observable.
 */
package it.quanolio.shopping.domain.common.usecase.balance

interface IGetBalanceUseCase {
    operator fun invoke(): Int
}
