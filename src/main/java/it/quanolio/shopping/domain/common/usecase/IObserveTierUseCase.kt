/*
 * Declares a use case that exposes tier values as an Observable stream.
 */
package it.quanolio.shopping.domain.common.usecase

import io.reactivex.Observable

import it.quanolio.shopping.sdk.models.Tier

interface IObserveTierUseCase {
    fun invoke(): Observable<Tier>
}
