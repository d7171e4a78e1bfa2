package it.quanolio.shopping.model

import com.google.gson.annotations.SerializedName

/**
 * Body of every error answer of the server, e.g.
 * {"error_code":"VALIDATION-ERROR","error_messages":[{"key":"action_type","messages":["..."]}]}.
 * errorCode names the kind (PARKING-…, SWITCH-PAY-…, PLAYGROUND-DISPLAY-…); key names the
 * request field the messages are about.
 */
data class ErrorResponse(
    @SerializedName("error_code")
    val errorCode: String,
    @SerializedName("error_messages")
    val errorMessages: List<ErrorMessage>?
) {
    data class ErrorMessage(
        val key: String,
        val messages: List<String>?
    )
}

fun ErrorResponse.isParkingError() = errorCode.contains("PARKING")
