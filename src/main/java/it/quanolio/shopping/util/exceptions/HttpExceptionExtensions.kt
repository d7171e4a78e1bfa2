package it.quanolio.shopping.util.exceptions

import retrofit2.HttpException

/**
 * The error body as text, "" when there is none. The body can be read only once: a second call
 * gives "".
 */
fun HttpException.getErrorMessageOnce(): String = response()?.errorBody()?.string() ?: ""

/**
 * 401, 403, 422, 429 and 503 have their own kinds, any other 5xx is a ServerError, anything else
 * Unknown.
 */
fun HttpException.toHttpErrorType(): ApiErrorType = when (code()) {
    401 -> AuthError
    403 -> ForbiddenError
    422 -> ValidationError
    429 -> TooManyRequestsError
    503 -> NotAvailableError
    in 500..599 -> ServerError
    else -> Unknown
}

fun HttpException.isOfType(vararg types: ApiErrorType): Boolean = toHttpErrorType() in types
