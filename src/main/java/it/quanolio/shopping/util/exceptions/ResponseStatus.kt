package it.quanolio.shopping.util.exceptions

import retrofit2.Response

/**
 * How a server call that answered went: a 2xx answer, or an error answer.
 */
enum class ResponseStatus {
    SUCCESS,
    ERROR,
}

fun Response<*>.toResponseStatus(): ResponseStatus = if (isSuccessful) ResponseStatus.SUCCESS else ResponseStatus.ERROR
