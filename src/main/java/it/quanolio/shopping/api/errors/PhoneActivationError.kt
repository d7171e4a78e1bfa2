package it.quanolio.shopping.api.errors

import androidx.annotation.StringRes

import it.quanolio.shopping.R

import java.io.IOException

import retrofit2.HttpException

/**
 * Why signing in with the SMS code failed, as a message for the user.
 */
class PhoneActivationError(private val error: Throwable) {

    @get:StringRes
    val errorMessageRes: Int
        get() = when {
            error is IOException -> R.string.error_connection_sms_code
            error is HttpException && error.code() == 422 -> R.string.error_wrong_sms_code
            error is HttpException && error.code() == 401 -> R.string.error_sign_in_rejected
            else -> R.string.error_unknown_try_again
        }
}
