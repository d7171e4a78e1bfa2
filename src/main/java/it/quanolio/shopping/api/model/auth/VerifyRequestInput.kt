package it.quanolio.shopping.api.model.auth

import com.google.gson.annotations.SerializedName

/**
 * Body of POST verify: the server checks the e-mail and password (or the Facebook token) and sends
 * an SMS code to the phone number.
 */
data class VerifyRequestInput(
    val email: String,
    val password: String,
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("fb_token")
    val fbToken: String
)
