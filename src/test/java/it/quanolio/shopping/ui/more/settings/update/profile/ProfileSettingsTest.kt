/*
 * Exercises the profile settings screen under Robolectric, using the sign-in, screen-opening,
 * waiting and Koin helpers inherited from MainScreenTest. openSettings returns the fragment's root
 * view once its field rows exist, and field, input and error find a row by its exact title text.
 * The tests then edit rows, press save and check two things: the messages on screen, and the
 * demographics read back through ConsumerApi. A row lookup throws if no title matches, so every
 * title used here must match a row the screen builds.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.demographics.Children
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest : MainScreenTest() {

    /** Jens signed in, profile settings opened over the main screen, its fields loaded. */
    private fun openSettings(): View {
        enterMall()
        signInJens()
        val main = openMain()
        main.addFragmentToBackStack(ProfileSettingsFragment())
        // The block yields null while the field container has no children, so the view is returned
        // only after the rows are built; looking up a field any earlier would find nothing.
        return await { main.tab()?.view?.takeIf { it.findViewById<ViewGroup>(R.id.ll_profile_fields).childCount > 0 } }
    }

    /**
     * Kotlin's first throws NoSuchElementException when no row carries this title.
     */
    private fun View.field(title: String): View = findViewById<ViewGroup>(R.id.ll_profile_fields).children
        .first { it.findViewById<TextView>(R.id.tv_field_title).text == title }

    private fun View.input(title: String): EditText = field(title).findViewById(R.id.et_field_value)

    private fun View.error(title: String): TextView = field(title).findViewById(R.id.tv_field_error)

    private fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Clicks save, then waits until the saving progress bar is GONE and returns the message shown
     * at that point. A save that never hides the bar leaves this waiting.
     */
    private fun View.save(): String {
        findViewById<View>(R.id.btn_profile_save).performClick()
        return await { text(R.id.tv_profile_message).takeIf { findViewById<View>(R.id.pb_profile_saving).visibility == View.GONE } }
    }

    /**
     * Reads the stored demographics back from the server as a key to value map; if a key came back
     * twice, associate keeps the last value.
     */
    private fun savedValues() = koin(ConsumerApi::class.java).getDynamicDemographics().blockingGet().associate { it.key to it.value }

    @Test
    fun showsTheGuestsDataAndSavesAValidChangeWithItsPoints() {
        val screen = openSettings()
        assertEquals("jens@example.com", screen.text(R.id.et_profile_email))
        assertEquals(listOf("Zip code", "Birth year", "Nickname", "Children"),
            screen.findViewById<ViewGroup>(R.id.ll_profile_fields).children.map { it.text(R.id.tv_field_title) }.toList())
        // Taken before saving, so the later check measures only what this save added.
        val balance = koin(IGuestRepository::class.java).getLocalGuest()!!.balance

        screen.input("Zip code").setText("8000")
        screen.input("Birth year").setText("1985")
        assertEquals("Your profile was saved.", screen.save())

        assertEquals("8000", savedValues()["zip_code"])
        // The entered birth year is still in the form after the save.
        assertEquals("1985", screen.input("Birth year").text.toString())
        // Completing the required fields earned the profile's points, shown with the refreshed guest.
        assertEquals(balance + 20, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
    }

    @Test
    fun brokenRulesAndServerValidationErrorsShowOnTheirFields() {
        val screen = openSettings()
        val saveButton = screen.findViewById<View>(R.id.btn_profile_save)

        // Both values break the local rules: the address has no domain, and "80" has two digits
        // where four are required.
        screen.findViewById<EditText>(R.id.et_profile_email).setText("jens@")
        screen.input("Zip code").setText("80")
        assertEquals("Enter a valid e-mail address.", screen.text(R.id.tv_profile_email_error))
        assertEquals("Enter a post code of 4 digits.", screen.error("Zip code").text)
        // Save stays disabled while any field shows a rule error.
        assertFalse(saveButton.isEnabled)

        // A second account now owns this address, so it passes the local check but the server
        // refuses it.
        koin(IGuestRepository::class.java).createGuest(SignUpCredentials("anna@example.com", "secret456")).blockingGet()
        screen.findViewById<EditText>(R.id.et_profile_email).setText("anna@example.com")
        screen.input("Zip code").setText("8000")
        assertTrue(saveButton.isEnabled)
        screen.save()
        assertEquals("This e-mail address is already used by another account.", screen.text(R.id.tv_profile_email_error))
        // Nothing was stored, because the zip code was refused along with the e-mail.
        assertNull(savedValues()["zip_code"])
        assertFalse(saveButton.isEnabled)

        // The server refuses city_part alone: city, whose name is inside it, is not flagged.
        val refused = runCatching { koin(ConsumerApi::class.java).setDynamicDemographics(mapOf("city_part" to "North")).blockingGet() }
        // exceptionOrNull()!! assumes the call failed; if the server accepted the map, this throws
        // instead of asserting.
        assertEquals(setOf("city_part"), ProfileSettingsInteractor().getServerValidationErrors(listOf("city", "city_part"), refused.exceptionOrNull()!!).keys)
    }

    @Test
    fun childrenAreAddedEditedRemovedAndSavedSerialized() {
        val screen = openSettings()
        val children = screen.field("Children")
        // Children are switched on before any child row is added.
        children.findViewById<View>(R.id.sw_has_children).performClick()
        children.findViewById<View>(R.id.btn_add_child).performClick()
        children.findViewById<View>(R.id.btn_add_child).performClick()
        settle()
        val rows = children.findViewById<ViewGroup>(R.id.ll_children)
        assertEquals(2, rows.childCount)
        rows.getChildAt(0).findViewById<EditText>(R.id.et_child_name).setText("Oscar")
        rows.getChildAt(1).findViewById<EditText>(R.id.et_child_name).setText("Ella")
        rows.getChildAt(1).findViewById<View>(R.id.btn_child_birth_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2015, 4, 3)
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        settle()

        // Oscar has no birth date: saving is refused and the missing part shown.
        screen.findViewById<View>(R.id.btn_profile_save).performClick()
        settle()
        assertEquals("Pick the child's birth date.", rows.getChildAt(0).text(R.id.tv_child_error))
        assertNull(savedValues()["children"])

        // Removing the incomplete first row moves the second child to index 0.
        rows.getChildAt(0).findViewById<View>(R.id.btn_child_remove).performClick()
        settle()
        assertEquals(1, rows.childCount)
        assertEquals("Ella", rows.getChildAt(0).text(R.id.et_child_name))
        assertEquals("Your profile was saved.", screen.save())
        // The children value is stored as one serialized string and parsed back here.
        val saved = Children.deserialize(savedValues()["children"]!!)
        assertTrue(saved.hasChildren)
        assertEquals("Ella", saved.children.single().name)
        assertEquals("2015-05-03", saved.children.single().birthDate)
    }
}
