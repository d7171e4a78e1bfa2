/*
 * Tests the welcome screen RegistrationActivity: which sign-in buttons it shows, where Skip leads,
 * and the consent step before sign-up. Activities started by the screen are read from the
 * Robolectric shadow's nextStartedActivity and are not really launched. The second test swaps the
 * onboarding strategy held by the AppStrategiesFactory singleton through reflection. It puts the
 * original back in a finally block so later tests see it unchanged.
 */
package it.quanolio.shopping.ui.appIntro

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.DefaultStrategiesFactory
import it.quanolio.shopping.factory.strategies.onboarding.OnboardingStrategy
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.ui.appIntro.followcategory.FollowCategoriesActivity
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.signup.ServerScreenTest
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RegistrationActivityTest : ServerScreenTest() {

    /**
     * setup takes the activity through create, start and resume, so its views are ready to query.
     */
    private fun open(): RegistrationActivity = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()

    @Test
    fun showsTheStrategysButtonsAndSkipOpensTheMainScreen() {
        val welcome = open()
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.btn_continue_with_email).visibility)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.btn_continue_with_facebook).visibility)
        // The email and Facebook buttons are visible while the sign-in button is gone.
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.btn_sign_in).visibility)

        welcome.findViewById<View>(R.id.tv_registration_skip).performClick()
        // Skip starts MainActivity with the shops tab as its starting tab, and the welcome screen
        // finishes itself.
        val main = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(R.id.tab_shops, main.getIntExtra("SELECT_STARTING_TAB", 0))
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun skipOpensTheCategoriesWhenTheMallFollowsByCategory() {
        // The private field is looked up on DefaultStrategiesFactory, so the singleton returned by
        // getInstance must be of that class for get and set to work.
        val field = DefaultStrategiesFactory::class.java.getDeclaredField("onboardingStrategy").apply { isAccessible = true }
        val strategies = AppStrategiesFactory.getInstance()
        val before = field.get(strategies)
        // With followByCategory set to true, Skip leads to FollowCategoriesActivity instead of the
        // main screen.
        field.set(strategies, object : OnboardingStrategy {
            override val followByCategory = true
            override val tabAfterWelcome = R.id.tab_home
        })
        try {
            val welcome = open()
            welcome.findViewById<View>(R.id.tv_registration_skip).performClick()
            assertEquals(FollowCategoriesActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        } finally {
            // Restoring the field inside finally keeps the shared singleton unchanged even when an
            // assertion fails.
            field.set(strategies, before)
        }
    }

    @Test
    fun signUpAsksForConsentFirstAndStoresTheChoice() {
        startAsNewVisitor()
        val welcome = open()
        welcome.findViewById<View>(R.id.btn_continue_with_email).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.tv_sign_up)!!.performClick()
        assertNull(shadowOf(welcome).nextStartedActivity)

        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        val actions = consent.findViewById<LinearLayout>(R.id.button_container)!!
        // The second button opens the terms page in WebActivity at the server's base URL plus
        // web/terms, and the consent dialog stays open.
        actions.getChildAt(1).performClick()
        val privacy = shadowOf(welcome).nextStartedActivity
        assertEquals(WebActivity::class.java.name, privacy.component!!.className)
        assertEquals(server.baseUrl() + "web/terms", privacy.getStringExtra("more_page_option_web_url"))

        // The first button stores OPT_IN_PREF as true, starts SignInSignUpActivity and closes the
        // consent dialog.
        actions.getChildAt(0).performClick()
        assertTrue(koin(IStorageManager::class.java).getBoolean("OPT_IN_PREF", false))
        assertEquals(SignInSignUpActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertFalse(consent.isShowing)
    }
}
