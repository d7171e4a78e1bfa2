/*
 * Turns any Throwable into an ApiError holding an error type and a localized message. Missing
 * hosts and non-HTTP failures get fixed types. For HTTP errors the body is parsed with Gson into
 * an ErrorResponse, whose errorCode picks playground, switch-pay or parking cases keyed by HTTP
 * type. Anything unmatched falls through to handleOtherHttpError.
 */
package it.quanolio.shopping.domain.common.usecase.error

import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.ApiError
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.model.ErrorResponse
import it.quanolio.shopping.model.isParkingError
import it.quanolio.shopping.util.exceptions.AuthError
import it.quanolio.shopping.util.exceptions.ForbiddenError
import it.quanolio.shopping.util.exceptions.NotAvailableError
import it.quanolio.shopping.util.exceptions.ParkingClient
import it.quanolio.shopping.util.exceptions.ParkingServer
import it.quanolio.shopping.util.exceptions.PlaygroundBusy
import it.quanolio.shopping.util.exceptions.PlaygroundServer
import it.quanolio.shopping.util.exceptions.PlaygroundWrongCode
import it.quanolio.shopping.util.exceptions.ServerError
import it.quanolio.shopping.util.exceptions.SwitchPay
import it.quanolio.shopping.util.exceptions.TooManyRequestsError
import it.quanolio.shopping.util.exceptions.Unknown
import it.quanolio.shopping.util.exceptions.UnknownHost
import it.quanolio.shopping.util.exceptions.ValidationError
import it.quanolio.shopping.util.exceptions.getErrorMessageOnce
import it.quanolio.shopping.util.exceptions.isOfType
import it.quanolio.shopping.util.exceptions.toHttpErrorType
import java.net.UnknownHostException
import retrofit2.HttpException

class MapThrowableToApiErrorUseCase(
    private val getString: IGetStringUseCase,
    private val gson: Gson
) : IMapThrowableToApiErrorUseCase {

    override operator fun invoke(throwable: Throwable): ApiError {
        return when (throwable) {
            is UnknownHostException -> ApiError(UnknownHost, getString(R.string.error_connection_try_again))
            is HttpException -> {
                // Gson returns null for an empty body, and then the elvis branch passes a
                // placeholder response with no messages, so only the status-based type and generic
                // texts can result.
                gson.fromJson(throwable.getErrorMessageOnce(), ErrorResponse::class.java)?.let { response ->
                    if (response.isPlaygroundError()) {
                        // This when has no else, so a playground code with any other HTTP type
                        // goes on to the switch-pay and parking checks below.
                        when {
                            throwable.isOfType(ValidationError) -> return ApiError(PlaygroundWrongCode, getString(R.string.switchpay_wrong_code))
                            throwable.isOfType(TooManyRequestsError) -> return ApiError(PlaygroundBusy, getString(R.string.please_wait_for_the_queue))
                            throwable.isOfType(NotAvailableError) -> return ApiError(PlaygroundServer, getString(R.string.error_switch_pay_try_again))
                        }
                    }
                    // Switch-pay codes are special only for NotAvailableError; other types use the
                    // general handling.
                    if (response.isSwitchPayError() && throwable.isOfType(NotAvailableError)) {
                        return ApiError(SwitchPay, getString(R.string.error_switch_pay_try_again))
                    }
                    if (response.isParkingError()) {
                        when {
                            throwable.isOfType(NotAvailableError) -> return ApiError(ParkingServer, getString(R.string.error_parking_try_again))
                            // Auth and forbidden errors both map to ParkingClient, yet they show
                            // the same message as ParkingServer.
                            throwable.isOfType(AuthError, ForbiddenError) -> return ApiError(ParkingClient, getString(R.string.error_parking_try_again))
                        }
                    }
                    handleOtherHttpError(throwable, response)
                } ?: handleOtherHttpError(throwable, ErrorResponse("COULDN'T PARSE ERROR", null))
            }
            else -> ApiError(Unknown, getString(R.string.error_unknown_try_again))
        }
    }

    /**
     * The type always comes from toHttpErrorType. The message is built in two steps: a validation
     * error takes the first message under key action_type if it is non-empty, otherwise the
     * generic text, and then server or not-available errors replace it with the server text. For
     * example, action_type messages ["", "x"] give the generic text, because only the first
     * message is checked.
     */
    private fun handleOtherHttpError(throwable: HttpException, errorResponse: ErrorResponse): ApiError =
        ApiError(
            errorType = throwable.toHttpErrorType(),
            errorMessage = run {
                when {
                    throwable.isOfType(ValidationError) ->
                        errorResponse.errorMessages
                            ?.firstOrNull { it.key == "action_type" }
                            ?.messages?.firstOrNull()
                            ?.takeIf(String::isNotEmpty)
                            ?: getString(R.string.error_unknown_try_again)
                    else -> getString(R.string.error_unknown_try_again)
                }
            }.run {
                when {
                    throwable.isOfType(ServerError, NotAvailableError) -> getString(R.string.error_server_try_again)
                    else -> this
                }
            }
        )

    /**
     * contains is a substring match, so any errorCode that includes these markers counts.
     */
    private fun ErrorResponse.isPlaygroundError() = errorCode.contains("PLAYGROUND-DISPLAY")
    private fun ErrorResponse.isSwitchPayError() = errorCode.contains("SWITCH-PAY")
}
