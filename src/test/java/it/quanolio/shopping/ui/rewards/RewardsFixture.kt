/*
 * Prepares the app for the reward tests by starting a StubServer from the seed.json resource.
 * Before starting it, the seed is edited: the Switch Pay reward is added to the first mall, and
 * the trigger that has a code is linked to reward 41. The server's URL is published through a
 * system property, Realm is reset and initialized, Picasso's provider is registered, and by
 * default the seeded guest signs in. stop undoes Koin, the server and the property, so start and
 * stop must bracket each test. The companion's await polls the main looper for a result.
 */
package it.quanolio.shopping.ui.rewards

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import com.google.gson.JsonParser
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.stubserver.StubServer
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.InputStreamReader
import java.io.StringReader

/**
 * The app (QuanolioApplication) against the server stand-in, whose seed gets a Switch Pay reward
 * (code 2468) and a voucher for scanning the info desk code; Jens (120 points) signs in.
 */
class RewardsFixture {
    /**
     * lateinit: reading it before start throws UninitializedPropertyAccessException.
     */
    lateinit var server: StubServer

    fun start(signIn: Boolean = true) {
        // getResourceAsStream returns null when seed.json is not on the test classpath, and the
        // reader then fails.
        val seed = JsonParser.parseReader(InputStreamReader(javaClass.classLoader!!.getResourceAsStream("seed.json"))).asJsonObject
        val mall = seed.getAsJsonArray("malls")[0].asJsonObject
        mall.getAsJsonArray("rewards").add(JsonParser.parseString(SWITCH_PAY_REWARD))
        // first throws if no trigger in the first mall has a "_code" key.
        mall.getAsJsonArray("triggers").map { it.asJsonObject }.first { it.has("_code") }.addProperty("reward_id", 41)
        // The server is started from the edited seed, so the added reward and the trigger's
        // reward_id are in place from the first request.
        server = StubServer.start(0, StringReader(seed.toString()))
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // With signIn false no session token is stored, so the app starts signed out.
        if (signIn) signInJens()
    }

    fun stop() {
        stopKoin()
        server.stop()
        System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
    }

    fun <T : Any> koin(c: Class<T>): T = KoinJavaComponent.get(c)

    /** Jens's balance as the server keeps it. */
    fun serverBalance(): Int = koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().balance

    /**
     * Signs in over the API. The verify request makes the server issue an SMS code, which is read
     * back and used for the e-mail login. The returned token is saved as the session, and the
     * guest is refreshed so the local repository holds the current balance.
     */
    private fun signInJens() {
        val api = koin(IQuanolioApi::class.java)
        api.verifyPostSingle(VerifyRequestInput("jens@example.com", "secret123", "+4520304050", "")).blockingGet()
        val sms = server.smsCode("+4520304050")
        SharedPrefs.put(SharedPrefs.Key.SESSION, api.loginEmail(EmailLoginBundle("jens@example.com", "secret123", sms)).blockingGet().token)
        koin(IGuestRepository::class.java).refreshGuest().blockingGet()
    }

    companion object {
        /**
         * Reward 45 costs 20 points; its SWITCH_PAY limit carries the code the app compares
         * entered codes against, and the message shown after paying.
         */
        const val SWITCH_PAY_REWARD = """{"id": 45, "name": "Switch Pay coupon", "description": "Pay with points.",
            "thumbnail": {"id": 145, "name": "sp.jpg", "type": "image", "width": 600, "height": 600,
              "urls": {"original": "", "large": "", "mobile": "", "thumbnail": ""}},
            "is_exclusive": false, "cost": 20, "info": "", "warning": null, "help_text": null,
            "limits": [{"type": "TIME_LIMITED", "note": "no message"},
                       {"type": "SWITCH_PAY", "code": "2468", "message": "Paid with Switch Pay"}],
            "redeem_type": "user", "code_text": null, "code_image": null}"""

        /**
         * Tries up to 400 times. Each try runs the main looper's pending tasks, checks the block,
         * then sleeps 20 ms, which gives roughly eight seconds plus the time spent running tasks.
         */
        fun <T : Any> await(what: () -> T?): T {
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idle()
                what()?.let { return it }
                Thread.sleep(20)
            }
            // fail throws an AssertionError; the throw that follows only lets the compiler see
            // that the function never returns without a value.
            fail("timed out")
            throw IllegalStateException()
        }
    }
}
