/*
 * Shows no screen of its own. It starts Facebook's login and turns the outcome into the next step.
 * onCreate registers facebookCallback with LoginManager through a CallbackManager.
 * onActivityResult forwards each result to that CallbackManager, which calls the callback.
 * onDestroy unregisters the callback again.
 */
package it.quanolio.shopping.ui.signup.facebook

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity

import org.koin.android.ext.android.inject

/**
 * Signs in with Facebook through Facebook's SDK. Its token goes into the form; the phone number and
 * SMS code steps follow. Cancelling returns to the screen before.
 */
class FacebookLoginActivity : AppCompatActivity() {

    private val signUpManager: ISignInSignUpManager by inject()

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Where Facebook's SDK hands over the result of its login.
     */
    val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // clear runs before the token is written, so the new token is not wiped.
            signUpManager.clear()
            signUpManager.fbToken = result.accessToken.token
            startActivity(SignInSignUpActivity.newIntent(this@FacebookLoginActivity, SignInSignUpActivity.Mode.FACEBOOK))
            // finish removes this activity, so going back from the next screen skips it.
            finish()
        }

        override fun onCancel() {
            finish()
        }

        // The activity stays open behind the dialog and closes only when the dialog is dismissed,
        // by OK or otherwise.
        override fun onError(error: FacebookException) {
            AlertDialog.Builder(this@FacebookLoginActivity)
                .setTitle(R.string.error_occurred)
                .setMessage(R.string.error_facebook_login)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener { finish() }
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
        // Skipped when restoring from saved state, so recreating the activity does not start a
        // second login.
        if (savedInstanceState == null) {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }
    }

    @Deprecated("Facebook's login answers through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, facebookCallback never hears the login's result.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Unregisters the callback, so LoginManager no longer holds this activity's callback.
        LoginManager.getInstance().unregisterCallback(callbackManager)
        super.onDestroy()
    }
}
