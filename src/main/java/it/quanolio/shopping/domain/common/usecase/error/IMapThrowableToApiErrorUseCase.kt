/*
 * Converts any Throwable into an ApiError; the non-null return means every input maps.
 */
package it.quanolio.shopping.domain.common.usecase.error

import it.quanolio.shopping.domain.common.model.ApiError

interface IMapThrowableToApiErrorUseCase {
    operator fun invoke(throwable: Throwable): ApiError
}
