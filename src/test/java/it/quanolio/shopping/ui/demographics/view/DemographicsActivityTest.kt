/*
 * UI test for the demographics screen that a signed-in guest with empty required fields gets at
 * launch. It starts the splash screen, waits until the splash finishes and starts
 * DemographicsActivity, then builds that activity from the same intent. The test answers each
 * question in turn, including one rejected zip code. It then checks that the main screen follows,
 * that the server stored both answers and that the local guest's balance has been updated.
 */
package it.quanolio.shopping.ui.demographics.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DemographicsActivityTest : MainScreenTest() {

    @Test
    fun signedInGuestWithEmptyRequiredFieldsAnswersThemAtStartAndGoesOn() {
        enterMall()
        signInJens()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The next started activity is read only once the splash is finishing, when its choice of
        // screen is made.
        val opened = await { if (splash.isFinishing) shadowOf(splash).nextStartedActivity else null }
        assertEquals(DemographicsActivity::class.java.name, opened.component!!.className)

        // Building from the intent the splash started keeps any extras it put there.
        val screen = Robolectric.buildActivity(DemographicsActivity::class.java, opened).setup().get()
        // Waits until the screen asks for this title, so each answer goes into the right field.
        fun answer(title: String, value: String) {
            await { screen.findViewById<TextView>(R.id.tv_field_title)?.takeIf { it.text == title } }
            screen.findViewById<EditText>(R.id.et_field_value).setText(value)
            screen.findViewById<View>(R.id.btn_demographics_next).performClick()
        }
        answer("Zip code", "80")
        // A 2-digit zip code is rejected with an error and the screen stays on the zip code.
        assertEquals("Enter a post code of 4 digits.", screen.findViewById<TextView>(R.id.tv_field_error).text)
        answer("Zip code", "8000")
        answer("Birth year", "1985")

        val next = await { if (screen.isFinishing) shadowOf(screen).nextStartedActivity else null }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val saved = koin(ConsumerApi::class.java).getDynamicDemographics().blockingGet().associate { it.key to it.value }
        // Reads the answers back from the server by key, so the order the server returns them in
        // does not matter.
        assertEquals(listOf("8000", "1985"), listOf(saved["zip_code"], saved["birth_year"]))
        // The profile's points are in the local guest before the main screen shows them.
        assertEquals(140, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
    }
}
