package it.quanolio.shopping.api.errors

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.google.gson.JsonParseException

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse
import it.quanolio.shopping.model.ErrorResponse

import java.io.IOException

import retrofit2.HttpException
import retrofit2.Response

/**
 * Error alerts of the sign-in steps: a title, a message and OK.
 */
object AlertDialogFacade {

    fun showAlert(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * The server's own message about why no code was sent (e.g. the phone number is not valid),
     * or a general one when the answer has none.
     */
    fun showSmsSendingErrorAlert(activity: Activity, response: Response<VerifyRequestResponse>) {
        showAlert(
            activity,
            activity.getString(R.string.error_sending_sms),
            serverMessage(response) ?: activity.getString(R.string.error_unknown_try_again)
        )
    }

    /**
     * For a failed server call: the server's message when it answered with one, otherwise a
     * message about the connection or a general one.
     */
    fun showServerErrorAlert(context: Context, title: String, error: Throwable) {
        val message = (error as? HttpException)?.let { serverMessage(it.response()) }
            ?: context.getString(if (error is IOException) R.string.error_connection_try_again else R.string.error_unknown_try_again)
        showAlert(context, title, message)
    }

    /**
     * The first message of the error answer's body (the body can be read only once).
     */
    private fun serverMessage(response: Response<*>?): String? = try {
        Gson().fromJson(response?.errorBody()?.string(), ErrorResponse::class.java)
            ?.errorMessages?.firstOrNull()?.messages?.firstOrNull()
    } catch (e: JsonParseException) {
        null
    }
}
