/*
 * Checks the sign-in flow of IQuanolioApi against the stub server, through a real Retrofit client
 * with Gson and RxJava 2 adapters. The verify call makes the server issue an SMS code for the
 * phone. A login with any other code must fail. A login with the code read back from the server
 * yields a token, which the interceptor then sends on every later call.
 */
package it.quanolio.shopping.api.quanolio

import com.google.gson.Gson
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.model.ErrorResponse
import it.quanolio.stubserver.StubServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The sign-in contract of IQuanolioApi against the stub server: the SMS code from verify opens a
 * session, a wrong code is a validation error on sms_code, and guests/me answers for the session.
 */
class QuanolioApiTest {

    /**
     * Each test instance gets a fresh server on a free port. The client below is built from its
     * base URL, so this property must be declared first.
     */
    private val server = StubServer.start(0)
    /**
     * Stays null until login succeeds. The interceptor reads it on each request, so only calls
     * made after it is set carry the Authorization header.
     */
    private var token: String? = null

    private val api = Retrofit.Builder()
        .baseUrl(server.baseUrl())
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder().header("x-api-key", "mall-key-city")
            token?.let { request.header("Authorization", "Bearer $it") }
            chain.proceed(request.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(IQuanolioApi::class.java)

    @After
    fun stopServer() = server.stop()

    @Test
    fun smsCodeFromVerifyOpensTheGuestsSession() {
        api.verifyPostSingle(VerifyRequestInput("jens@example.com", "secret123", "+4520304050", "")).blockingGet()

        val wrong = assertThrows(HttpException::class.java) {
            api.loginEmail(EmailLoginBundle("jens@example.com", "secret123", "wrong")).blockingGet()
        }
        // The error body can be consumed only once, so it is read into ErrorResponse here. Because
        // single() fails on more than one entry, the check below also requires that sms_code is
        // the only reported field.
        val error = Gson().fromJson(wrong.response()!!.errorBody()!!.string(), ErrorResponse::class.java)
        assertEquals(422, wrong.code())
        assertEquals("sms_code", error.errorMessages!!.single().key)

        // server.smsCode returns the code that the verify call above produced for this phone.
        token = api.loginEmail(EmailLoginBundle("jens@example.com", "secret123", server.smsCode("+4520304050")))
            .blockingGet().token
        assertEquals("jens@example.com", api.currentGuest.blockingGet().email)
    }
}
