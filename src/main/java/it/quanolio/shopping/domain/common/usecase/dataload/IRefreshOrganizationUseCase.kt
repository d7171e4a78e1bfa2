/*
 * Reloads the organization; the Completable reports only completion or an error.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable

interface IRefreshOrganizationUseCase {
    operator fun invoke(): Completable
}
