package it.quanolio.shopping.api.model.auth

import com.google.gson.annotations.SerializedName

/**
 * Body of POST sessions for Facebook sign-in; smsCode is the code that POST verify sent.
 */
data class FacebookLoginBundle(
    @SerializedName("fb_token")
    val fbToken: String,
    @SerializedName("sms_code")
    val smsCode: String
)
