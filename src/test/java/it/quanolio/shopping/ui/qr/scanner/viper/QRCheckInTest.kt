/*
 * Feeds scanned strings straight to the QR activity's scanner view for a signed-in guest. An
 * unknown code must show an error dialog. A known code must show the points earned and update the
 * local balance, and confirming that dialog must finish the activity with RESULT_OK.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QRCheckInTest : MainScreenTest() {

    @Test
    fun aValidCodeChecksInWithThePointsAndAnUnknownCodeShowsTheError() {
        enterMall()
        signInJens()
        val qr = Robolectric.buildActivity(QRActivity::class.java).setup().get()

        qr.scannerView.deliver("NO-SUCH-CODE")
        val error = await { latestAlertDialog() }
        assertEquals("Unknown code.", error.message())
        // The error dialog is closed before the next scan, so the success dialog checked below is
        // a different one.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()

        qr.scannerView.deliver("CITY-INFO-DESK")
        // The identity check skips the error dialog in case it is still the latest one recorded.
        val success = await { latestAlertDialog()?.takeIf { it !== error } }
        assertEquals("You earned 15 points.", success.message())
        // The balance is read after the success dialog appears, so it includes the 15 points just
        // earned.
        assertEquals(135, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(qr.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(qr).resultCode)
    }

    /**
     * The !! fails the test if the dialog has no message view.
     */
    private fun androidx.appcompat.app.AlertDialog.message() =
        findViewById<TextView>(android.R.id.message)!!.text.toString()
}
