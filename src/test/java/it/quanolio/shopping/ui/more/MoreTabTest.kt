/*
 * UI tests for the More tab of the main screen, for signed-out and signed-in guests. openMore
 * opens the main screen on this tab and returns it together with the options list. Each test
 * clicks options by their text and checks the activity or tab that follows. The tests cover the
 * option lists for both kinds of guest, the links to the terms and privacy pages, the support
 * mail, the points information screens and sign-out. Two sign-out tests make the server fail,
 * through maintenance or a session value set by the test, and check the retry dialog.
 */
package it.quanolio.shopping.ui.more

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.home.check_in.info_list.SimpleTextActivity
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.util.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreTabTest : MainScreenTest() {

    private fun openMore(): Pair<MainActivity, RecyclerView> {
        // The starting-tab extra makes the main screen open directly on More, without clicking the
        // tab.
        val main = openMain(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.SELECT_STARTING_TAB, R.id.tab_more))
        return main to main.findViewById(R.id.more_options_rv)
    }

    /**
     * Robolectric removes the intent from its queue when it is read, so each call returns the next
     * activity started.
     */
    private fun MainActivity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun signedOutGuestSeesSignInTermsPrivacyAndSupport() {
        enterMall()
        val (main, list) = openMore()
        assertEquals(listOf("Sign in", "Terms of service", "Privacy policy", "Problems with the app"), list.texts())

        list.click("Terms of service")
        main.nextStarted().let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            // Terms of service opens a fixed address that does not depend on the test server,
            // while the privacy policy below does.
            assertEquals("http://127.0.0.1:8080/terms/city", it.getStringExtra(WebActivity.EXTRA_URL))
        }
        list.click("Privacy policy")
        assertEquals(server.baseUrl() + "web/terms", main.nextStarted().getStringExtra(WebActivity.EXTRA_URL))

        list.click("Problems with the app")
        // The positive button of the confirmation starts the mail app.
        latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // The started activity is a wrapper whose EXTRA_INTENT holds the actual SENDTO mail
        // intent.
        val mail = main.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf("support@city.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        list.click("Sign in")
        // For a signed-out guest, Sign in switches the main screen to the rewards tab rather than
        // starting an activity.
        assertTrue(main.tab() is RewardsFragment)
    }

    @Test
    fun signedInGuestOpensProfilePointsAndPrizesHistoryAndScanner() {
        enterMall()
        signInJens()
        val (main, list) = openMore()
        // The alert shown on opening has to be dismissed first.
        await { latestAlertDialog() }.dismiss()
        // A signed-in guest gets three more entries than a signed-out one, and Sign out in place
        // of Sign in.
        assertEquals(listOf("Scan QR code", "Profile settings", "What are Points and prizes?", "Terms of service",
            "Privacy policy", "Problems with the app", "Sign out"), list.texts())

        list.click("Scan QR code")
        assertEquals(QRActivity::class.java.name, main.nextStarted().component!!.className)

        list.click("What are Points and prizes?")
        val info = Robolectric.buildActivity(PointsRewardsInfoActivity::class.java, main.nextStarted()).setup().get()
        val rows = info.findViewById<RecyclerView>(R.id.options_rv)
        assertEquals(listOf("Your Points", "How to redeem prizes", "How to earn Points"), rows.texts())
        rows.click("How to earn Points")
        shadowOf(info).nextStartedActivity.let {
            assertEquals(SimpleTextActivity::class.java.name, it.component!!.className)
            assertEquals("How to earn Points", it.getStringExtra(SimpleTextActivity.SIMPLE_ACTIVITY_TITLE))
        }
        rows.click("Your Points")
        // The history screen is built from the intent the info screen started, so it loads the
        // guest's transactions.
        val history = Robolectric.buildActivity(PointHistoryActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val transactions = history.findViewById<RecyclerView>(R.id.point_history_rv)
        assertEquals(listOf("Signed up"), transactions.texts(R.id.transaction_description))
        assertEquals(listOf("10 points"), transactions.texts(R.id.transaction_value))

        list.click("Profile settings")
        assertTrue(main.tab() is ProfileSettingsFragment)
        main.onBackPressedDispatcher.onBackPressed()
        // Runs the fragment transaction the back press posted before the tab is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(main.tab() is MoreFragment)
    }

    @Test
    fun signOutReplacesTheGuestAndAServerFailureOffersRetry() {
        enterMall()
        signInJens()
        val jens = koin(IGuestRepository::class.java).getLocalGuest()!!.id
        val (main, list) = openMore()

        server.setMaintenance(true)
        list.click("Sign out")
        // Waits for a dialog whose positive button says Try again, which tells the failure apart
        // from other alerts.
        val retry = await { latestAlertDialog()?.takeIf { it.getButton(AlertDialog.BUTTON_POSITIVE).text == "Try again" } }
        // The failed sign-out leaves the guest signed in.
        assertTrue(AuthFacade.isLoggedIn())

        server.setMaintenance(false)
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { if (AuthFacade.isLoggedIn()) null else true }
        val guest = koin(IGuestRepository::class.java).getLocalGuest()!!
        assertEquals("anonymous", guest.type)
        // After sign-out the local guest is a new anonymous guest with a different id.
        assertFalse(guest.id == jens)
        assertTrue(main.tab() is RewardsFragment)
        main.clickTab(R.id.tab_more)
        // The More list is rebuilt for the signed-out state, with Sign in first.
        assertEquals("Sign in", main.findViewById<RecyclerView>(R.id.more_options_rv).texts().first())
    }

    @Test
    fun aSignOutThatTheServerRefusesOffersRetryAndTrackingGoesOn() {
        enterMall()
        signInJens()
        val (_, list) = openMore()
        // Replaces the stored session with a value set by the test, so the sign-out request fails.
        SharedPrefs.put(SharedPrefs.Key.SESSION, "ended")
        list.click("Sign out")
        await { latestAlertDialog()?.takeIf { it.getButton(AlertDialog.BUTTON_POSITIVE).text == "Try again" } }
        // Even though the sign-out failed, the local guest has already become anonymous.
        assertEquals("anonymous", koin(IGuestRepository::class.java).getLocalGuest()!!.type)
        // Automatic app-event logging in FacebookSdk stays on after the failed sign-out.
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled())
    }
}
