package it.quanolio.shopping.api

import android.webkit.JavascriptInterface
import com.google.gson.Gson

/**
 * The bridge a post's page reaches as window.QuanolioAppObject: the mall key, the guest and session
 * for its own requests, the app's colours (as JSON), and the reserve and sign-in actions.
 */
class QuanolioAppObject(
    private val xApiKey: String,
    private val guestId: Int,
    private val session: String?,
    private val colors: Map<String, @JvmSuppressWildcards Any>,
    private val onReservationButtonClicked: OnReservationButtonClicked,
    private val onShouldSignIn: OnShouldSignIn,
) {
    interface OnReservationButtonClicked {
        fun onReserveButtonClicked(postId: Int)
    }

    interface OnShouldSignIn {
        fun onShouldSignIn()
    }

    @JavascriptInterface
    fun getXApiKey(): String = xApiKey

    @JavascriptInterface
    fun getGuestId(): Int = guestId

    @JavascriptInterface
    fun getSession(): String = session ?: ""

    @JavascriptInterface
    fun getColors(): String = Gson().toJson(colors)

    @JavascriptInterface
    fun reserve(postId: Int) = onReservationButtonClicked.onReserveButtonClicked(postId)

    @JavascriptInterface
    fun shouldSignIn() = onShouldSignIn.onShouldSignIn()
}
