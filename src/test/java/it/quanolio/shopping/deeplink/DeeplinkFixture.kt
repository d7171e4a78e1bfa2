/*
 * Brings the whole app up against a fresh stub server, with a signed-in guest and the
 * organization's content loaded, for Robolectric tests. start() runs before each test and stop()
 * after it. start sets the base URL, reopens the local Realm, signs in through the verify and
 * email-login calls, and stores the session token. It then refreshes the guest and the
 * organization through objects taken from Koin. The await helper pumps the main looper until a
 * condition yields a value.
 */
package it.quanolio.shopping.deeplink

import android.os.Looper
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.usecase.dataload.IRefreshOrganizationUseCase
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.stubserver.StubServer
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app (QuanolioApplication) against the server stand-in with City Centre's content loaded, and
 * Jens (120 points) signed in.
 */
class DeeplinkFixture {
    lateinit var server: StubServer

    fun start() {
        server = StubServer.start(0)
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
        val api = koin(IQuanolioApi::class.java)
        api.verifyPostSingle(VerifyRequestInput("jens@example.com", "secret123", "+4520304050", "")).blockingGet()
        val sms = server.smsCode("+4520304050")
        // The token is stored before the refreshes below run, so their requests are made within
        // this session.
        SharedPrefs.put(SharedPrefs.Key.SESSION, api.loginEmail(EmailLoginBundle("jens@example.com", "secret123", sms)).blockingGet().token)
        koin(IGuestRepository::class.java).refreshGuest().blockingGet()
        koin(IRefreshOrganizationUseCase::class.java)().blockingAwait()
    }

    fun stop() {
        stopKoin()
        server.stop()
        System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
    }

    /**
     * Looks the object up in the global Koin context, so it works only while Koin is started.
     */
    fun <T : Any> koin(c: Class<T>): T = KoinJavaComponent.get(c)

    companion object {
        // Polls up to 400 times, sleeping 20 ms between checks, so about eight seconds. The main
        // looper is idled before each check so that posted UI work can produce the value, and the
        // first non-null result is returned.
        fun <T : Any> await(what: () -> T?): T {
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idle()
                what()?.let { return it }
                Thread.sleep(20)
            }
            // fail() always throws, so the following throw only satisfies the non-null return
            // type.
            fail("timed out")
            throw IllegalStateException()
        }
    }
}
