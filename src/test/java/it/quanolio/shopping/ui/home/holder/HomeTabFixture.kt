/*
 * Sets up the app's home tab for tests against a StubServer, as the start screen would leave it,
 * and tears it down again. start must run before any other call: it starts the server and points
 * the base URL property at it, resets and initializes the Realm store, loads the home module into
 * Koin and stores the fetched organization locally. stop ends Koin and the server and clears the
 * property. The companion's await and withText poll the main looper and search views by their
 * exact shown text.
 */
package it.quanolio.shopping.ui.home.holder

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.stubserver.StubServer
import org.junit.Assert.fail
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app (QuanolioApplication plus the home tab's module) against the server stand-in, with the
 * city mall selected and its organization stored, as the start screen leaves them.
 */
class HomeTabFixture {
    lateinit var server: StubServer

    fun start() {
        server = StubServer.start(0)
        // Set before anything reads the base URL, so every API client built later talks to this
        // server.
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        // Resetting the configuration before initialize gives each test a new store instead of the
        // last test's one.
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
        // loadKoinModules adds to the Koin context that is already running, so the application
        // must have started it.
        loadKoinModules(homeModule)
        val organizations = koin(IOrganizationRepository::class.java)
        // Fetches the organization from the server and stores it locally, so later screens find a
        // selected mall.
        organizations.setLocalOrganization(organizations.fetchOrganization().blockingGet())
    }

    fun stop() {
        // stopKoin runs first so nothing resolved from Koin keeps calling the server after it
        // stops.
        stopKoin()
        server.stop()
        System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
    }

    /**
     * Resolves from the global Koin context, so it works only between start and stop.
     */
    fun <T : Any> koin(c: Class<T>): T = KoinJavaComponent.get(c)

    /** Jens (120 points, tier Silver) signs in with the SMS code and his guest is stored. */
    fun signInJens() {
        val api = koin(IQuanolioApi::class.java)
        // The verify request makes the server issue an SMS code, which is read back from the
        // server on the next line.
        api.verifyPostSingle(VerifyRequestInput("jens@example.com", "secret123", "+4520304050", "")).blockingGet()
        val sms = server.smsCode("+4520304050")
        // The session token is stored before refreshGuest, which needs it to load the signed-in
        // guest.
        SharedPrefs.put(SharedPrefs.Key.SESSION, api.loginEmail(EmailLoginBundle("jens@example.com", "secret123", sms)).blockingGet().token)
        koin(IGuestRepository::class.java).refreshGuest().blockingGet()
    }

    /** The home tab in an activity, as the main screen shows it. */
    fun openHome(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when the method
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        return activity
    }

    companion object {
        /**
         * Tries up to 400 times, each time idling the main looper and then calling what; with 20
         * ms sleeps that is about 8 seconds before it fails.
         */
        fun <T : Any> await(what: () -> T?): T {
            repeat(400) {
                // Runs the posted main-thread work first, so callbacks from finished requests
                // reach the views before each check.
                shadowOf(Looper.getMainLooper()).idle()
                what()?.let { return it }
                Thread.sleep(20)
            }
            fail("timed out")
            // Kotlin sees fail as returning normally, so the throw gives the function an end
            // without a value of T.
            throw IllegalStateException()
        }

        /** The shown TextView with exactly this text, or null. */
        fun View.withText(text: String): TextView? = when {
            // isShown also requires every ancestor to be visible, so hidden rows do not match.
            this is TextView && this.text.toString() == text && isShown -> this
            // Depth-first search that returns the first match in child order.
            this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
            else -> null
        }

        fun AppCompatActivity.withText(text: String) = window.decorView.withText(text)
    }
}
