package it.quanolio.shopping.api.model.auth

import com.google.gson.annotations.SerializedName

/**
 * Body of POST sessions for e-mail sign-in; smsCode is the code that POST verify sent.
 */
data class EmailLoginBundle(
    val email: String,
    val password: String,
    @SerializedName("sms_code")
    val smsCode: String
)
