/*
 * Drives the sign-in and sign-up form through its steps against the stub server. The steps are
 * e-mail and password, then phone number, then the SMS code the server reports through smsCode.
 * Helpers type into fields, press next and wait for the view of the following step. Tests check
 * the MainActivity intent that is started, the stored session, the local guest and the server's
 * state. The cases are: sign-up converting the anonymous guest, a wrong code followed by sign-in
 * back to a saved tab, leaving the code step during a failing resend, and a Facebook token going
 * through the same phone steps.
 */
package it.quanolio.shopping.ui.signup

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.login.LoginResult
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.util.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SignInSignUpActivityTest : ServerScreenTest() {

    /**
     * The form is opened in the given mode through the activity's own newIntent.
     */
    private fun open(mode: SignInSignUpActivity.Mode): SignInSignUpActivity = Robolectric.buildActivity(
        SignInSignUpActivity::class.java, SignInSignUpActivity.newIntent(RuntimeEnvironment.getApplication(), mode)
    ).setup().get()

    private fun SignInSignUpActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Next, then waits for the view of the step that follows. */
    private fun SignInSignUpActivity.next(nextStepView: Int) {
        pressNext()
        // findViewById returns null until the step with that view is shown, which ends the wait.
        await { findViewById<View>(nextStepView) }
    }

    /**
     * The code is read from the server for that number. The last pressNext is not followed by a
     * wait, so callers wait for the outcome themselves.
     */
    private fun SignInSignUpActivity.enterPhone(phone: String) {
        type(R.id.et_phone_number, phone)
        next(R.id.et_code_number)
        type(R.id.et_code_number, server.smsCode(phone))
        pressNext()
    }

    /** Sign-in with Jens's e-mail, password and phone number, up to the SMS code step. */
    private fun openJensAtTheCodeStep() = open(SignInSignUpActivity.Mode.SIGN_IN).apply {
        type(R.id.et_email, "jens@example.com")
        type(R.id.et_password, "secret123")
        next(R.id.et_phone_number)
        type(R.id.et_phone_number, "+4520304050")
        next(R.id.et_code_number)
    }

    /**
     * The main screen counts as reached once the form starts MainActivity; the intent is polled
     * because the start comes after the server replies.
     */
    private fun SignInSignUpActivity.awaitMainScreen() =
        assertEquals(MainActivity::class.java.name, await { shadowOf(this).nextStartedActivity }.component!!.className)

    @Test
    fun signUpWithEmailEndsSignedInAsTheNewGuest() {
        // The anonymous guest is kept so that its conversion can be checked at the end.
        val anonymous = startAsNewVisitor()
        val form = open(SignInSignUpActivity.Mode.SIGN_UP)
        form.type(R.id.et_email, "mette@example.com")
        form.type(R.id.et_password, "secret456")
        form.next(R.id.et_phone_number)
        form.enterPhone("+4511223344")
        form.awaitMainScreen()
        // A saved session shows that the sign-up left the app signed in.
        assertNotNull(SharedPrefs.getString(SharedPrefs.Key.SESSION))
        val guest = koin(IGuestRepository::class.java).getLocalGuest()!!
        assertEquals("mette@example.com", guest.email)
        assertEquals("registered", guest.type)
        // The anonymous guest created at start must end up marked as converted on the server; this
        // is polled rather than checked once.
        await { server.isConverted(anonymous.id).takeIf { it } }
    }

    @Test
    fun aWrongSmsCodeShowsTheErrorAndStaysThenSignsInBackOnTheTabItStartedFrom() {
        startAsNewVisitor()
        SharedPrefs.put(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_rewards) // as the Rewards tab's gate does
        val form = openJensAtTheCodeStep()
        // The code is chosen so it always differs from the real one: "1111" if the server's code
        // is "0000", otherwise "0000".
        form.type(R.id.et_code_number, if (server.smsCode("+4520304050") == "0000") "1111" else "0000")
        form.pressNext()
        // The error appears as an AlertDialog, so its message view is polled until that dialog
        // shows.
        val error = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message) }
        assertEquals(form.getString(R.string.error_wrong_sms_code), error.text.toString())
        // After the error the form stays open, so the right code can be entered on the same step.
        assertFalse(form.isFinishing)

        form.type(R.id.et_code_number, server.smsCode("+4520304050"))
        form.pressNext()
        // The MainActivity intent carries the tab saved before sign-in under SELECT_TAB_ONCE; 0 is
        // returned if the extra is missing.
        assertEquals(R.id.tab_rewards, await { shadowOf(form).nextStartedActivity }.getIntExtra(MainActivity.SELECT_TAB_ONCE, 0))
        // The balance comes from the server's record of the signed-in guest, so this checks that
        // the local guest was replaced by that record.
        assertEquals(120, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
    }

    @Test
    fun leavingTheCodeStepWhileTheCodeIsResentShowsNoErrorThere() {
        startAsNewVisitor()
        val form = openJensAtTheCodeStep()
        // The resend runs while the server is in maintenance, and the dialog caught straight after
        // the click is the sending dialog.
        server.setMaintenance(true)
        form.findViewById<View>(R.id.tv_send_the_code_again).performClick()
        val sending = ShadowDialog.getLatestDialog()
        // This goes back to the phone step while the resend is still running.
        form.findViewById<View>(R.id.tv_not_my_number).performClick()
        await { sending.takeIf { !it.isShowing } }
        assertNotNull(form.findViewById<View>(R.id.et_phone_number))
        // The latest dialog is still the sending one, so no error dialog was opened after leaving
        // the code step.
        assertEquals(sending, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aFacebookTokenSignsInThroughThePhoneSteps() {
        startAsNewVisitor()
        val facebook = Robolectric.buildActivity(FacebookLoginActivity::class.java).setup().get()
        // Setting up FacebookLoginActivity starts the Facebook SDK's FacebookActivity. Reading
        // that intent here also takes it out of the queue, so the next read gets the form's
        // intent.
        assertEquals(FacebookActivity::class.java.name, shadowOf(facebook).nextStartedActivity.component!!.className)
        // The login result is passed straight to the activity's callback, which skips the SDK's
        // own screen. Only the token string, the app id and the user id are set.
        facebook.facebookCallback.onSuccess(
            LoginResult(AccessToken("fb-token-anna", "000000000000000", "anna", null, null, null, null, null, null, null), null, emptySet(), emptySet())
        )
        // The callback starts the form, which is then built from that recorded intent.
        val form = Robolectric.buildActivity(SignInSignUpActivity::class.java, shadowOf(facebook).nextStartedActivity).setup().get()
        form.enterPhone("+4599887766")
        form.awaitMainScreen()
        // The e-mail comes from the server for that token, which shows the phone steps finished a
        // Facebook sign-in.
        assertEquals("anna@example.com", koin(IGuestRepository::class.java).getLocalGuest()!!.email)
    }
}
