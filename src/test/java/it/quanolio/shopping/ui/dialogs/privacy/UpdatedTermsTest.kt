/*
 * UI tests for the updated-terms dialog that a signed-in guest gets when the server flags them to
 * consent again. Before each test the server is restarted from the seed file, with the first
 * guest's should_consent set to true, and only then does the test enter the mall and sign in.
 * termsDialog finds the dialog by its title, and click presses a button by its text and settles.
 * The tests check that the guest can read the terms, that Accept clears the flag on the server,
 * and that Decline signs out and restarts the app at the splash screen.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.app.Dialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import it.quanolio.shopping.R
import it.quanolio.shopping.api.UrlProvider
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.splash.SplashActivity
import it.quanolio.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdatedTermsTest : MainScreenTest() {

    /** The server of this test: Jens has to consent again to the updated terms. */
    @Before
    fun jensMustConsent() {
        // Stops the server the base class started, so the one below with the edited seed takes its
        // place.
        server.stop()
        val seed = JsonParser.parseString(StubServer::class.java.getResource("/seed.json")!!.readText()).asJsonObject
        (seed.getAsJsonArray("guests")[0] as JsonObject).addProperty("should_consent", true)
        // The new server can have another address, so the base URL property is set again before
        // anything calls it.
        server = StubServer.start(0, seed.toString().reader())
        System.setProperty(UrlProvider.BASE_URL_PROPERTY, server.baseUrl())
        // Sign-in must come after the restart, so that the guest the app loads carries
        // should_consent.
        enterMall()
        signInJens()
    }

    private fun termsDialog(): Dialog = await {
        // Picks the last shown dialog with this title, so other dialogs, such as the sign-up
        // points alert, are ignored.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.dialogTitle)?.text == "Updated terms" }
    }

    private fun Dialog.click(text: String) {
        // Buttons are matched by their text, so a renamed label makes first throw.
        findViewById<ViewGroup>(R.id.button_container).children.first { (it as TextView).text == text }.performClick()
        settle()
    }

    /**
     * Reads the flag straight from the server, bypassing what the app holds locally.
     */
    private fun serverSaysConsent() = koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().shouldConsent

    @Test
    fun readOpensThePolicyAndAcceptRecordsTheConsentOnTheServer() {
        val main = openMain()
        termsDialog().apply {
            click("Read the terms")
            // Reading opens the terms page of the current server while the dialog stays open for
            // Accept.
            assertEquals(server.baseUrl() + "web/terms", shadowOf(main).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL))
            click("Accept")
            assertFalse(isShowing)
        }
        // Returns null while the server still asks for consent, so await keeps polling until
        // Accept has been recorded.
        await { if (serverSaysConsent()) null else true }
    }

    @Test
    fun declineSignsOutAndRestarts() {
        openMain()
        termsDialog().click("Decline and sign out")
        await { if (AuthFacade.isLoggedIn()) null else true }
        // The restart is started from the application, so it is read from the application's shadow
        // and not the activity's.
        val restart = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
    }
}
