/*
 * Starts SplashActivity through the app against a fresh StubServer and Realm, and checks where the
 * launcher goes. It should go to the welcome screen on a first start, to main for a signed-in
 * guest, and to demographics when a required field is empty. When the server is down it should
 * show a retry dialog. Each setUp deletes the Realm file. tearDown clears the routing override,
 * stops Koin and the server and clears the URL property. start runs the splash until it finishes
 * and returns the class name it started; signInJens creates a session through the API without the
 * form.
 */
package it.quanolio.shopping.ui.splash

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import io.realm.Realm
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app started from its launcher through QuanolioApplication, against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        QuanolioRealm.setConfiguration(null)
        QuanolioRealm.initialize(RuntimeEnvironment.getApplication())
        // Deleting the Realm file makes every test begin as a first start, with no stored guest or
        // organization.
        Realm.deleteRealm(QuanolioRealm.getRealm().configuration)
    }

    @After
    fun tearDown() {
        // The routing is cleared so that an override set by one test is not seen by the next.
        SplashContract.Module.setRouting(null)
        stopKoin()
        server.stop()
        System.clearProperty(UrlProvider.BASE_URL_PROPERTY)
    }

    /**
     * Up to 400 rounds of running due main-looper tasks and sleeping 20 ms, about 8 s, before the
     * test fails.
     */
    private fun <T : Any> await(what: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out")
        throw IllegalStateException()
    }

    /** Starts the launcher and returns the class name of the screen it opens (null: it stays). */
    private fun start(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The block stays null until the splash finishes; after that the class name comes from the
        // intent it started.
        return await { if (splash.isFinishing) shadowOf(splash).nextStartedActivity.component!!.className else null }
    }

    private fun <T : Any> koin(c: Class<T>): T = KoinJavaComponent.get(c)

    private fun signInJens() {
        val api = koin(IQuanolioApi::class.java)
        // The verify call comes before smsCode is read, and that code is then used in loginEmail.
        // The returned token is saved as SESSION.
        api.verifyPostSingle(VerifyRequestInput("jens@example.com", "secret123", "+4520304050", "")).blockingGet()
        val sms = server.smsCode("+4520304050")
        SharedPrefs.put(SharedPrefs.Key.SESSION, api.loginEmail(EmailLoginBundle("jens@example.com", "secret123", sms)).blockingGet().token)
    }

    @Test
    fun firstStartCreatesTheGuestLoadsTheOrganizationAndWelcomes() {
        // On a first start the splash routes to welcome and has already stored the guest and the
        // organization.
        assertEquals(SplashRouting.WELCOME_SCREEN, start())
        val guest = koin(IGuestRepository::class.java).getLocalGuest()!!
        assertNotNull(guest.id)
        assertEquals("City Centre", QuanolioRealm.getRealm().where(Organization::class.java).findFirst()!!.name)
    }

    @Test
    fun laterStartOfSignedInGuestRefreshesAndGoesToMain() {
        // A first start comes before the sign-in, so the start below is a later start.
        start()
        signInJens()
        // Both demographic fields are filled, so this start does not go to demographics; the test
        // below shows what an empty required field does.
        koin(ConsumerApi::class.java).setDynamicDemographics(mapOf("zip_code" to "8000", "birth_year" to "1985")).blockingGet()
        assertEquals(SplashRouting.MAIN_SCREEN, start())
        assertEquals("jens@example.com", koin(IGuestRepository::class.java).getLocalGuest()!!.email)
        // A follow that could not be sent before goes to the server at the next start.
        koin(IShopSubscriptionsManager::class.java).followShop(12, AnalyticsEvent.ScreenEnum.SHOPS)
        // A third start is where the follow stored above should be sent.
        start()
        // The server's guest is polled until shop 12 is among its subscriptions.
        await { koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().subscriptions.takeIf { s -> s.any { it.id == 12 } } }
    }

    @Test
    fun signedInGuestWithEmptyRequiredFieldGoesToDemographics() {
        start()
        signInJens()
        var demographicsOpened = false
        // Every routing call is passed to a real SplashRouting except goToDynamicDemographics.
        // That one only sets the flag, so no screen is started.
        SplashContract.Module.setRouting(object : SplashContract.Routing by SplashRouting() {
            override fun goToDynamicDemographics() { demographicsOpened = true }
        })
        // The splash is built directly, not through start, because the test waits on the flag and
        // not on a started screen.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The flag is turned into a nullable value so that await stops polling only once it is
        // true.
        await { if (demographicsOpened) true else null }
    }

    @Test
    fun serverDownShowsRetryAndRetryLoadsAgain() {
        // Maintenance is switched on before the splash starts, so its first load fails and shows
        // the dialog.
        server.setMaintenance(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = await { ShadowDialog.getLatestDialog() as AlertDialog? }
        // Maintenance is switched off before retry is pressed, so the reload that the retry starts
        // can succeed.
        server.setMaintenance(false)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(SplashRouting.WELCOME_SCREEN, await { if (splash.isFinishing) shadowOf(splash).nextStartedActivity.component!!.className else null })
        // Retry on a first start creates the anonymous guest.
        assertNotNull(koin(IGuestRepository::class.java).getLocalGuest()!!.id)
    }
}
