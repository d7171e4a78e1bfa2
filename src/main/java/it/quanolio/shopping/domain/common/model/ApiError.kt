/*
 * Pairs an API error category with its message text.
 */
package it.quanolio.shopping.domain.common.model

import it.quanolio.shopping.util.exceptions.ApiErrorType

data class ApiError(
    val errorType: ApiErrorType,
    val errorMessage: String
)
