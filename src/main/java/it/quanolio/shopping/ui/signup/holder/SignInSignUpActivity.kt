package it.quanolio.shopping.ui.signup.holder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.email.EmailPasswordFragment
import it.quanolio.shopping.ui.signup.phone.PhoneNumberFragment
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationFragment
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.widgets.QuanolioButton

import org.koin.android.ext.android.inject

/**
 * Holds the steps of signing in or up, one at a time, and the Next button they share. E-mail:
 * e-mail and password, phone number, SMS code; Facebook (token already in the form): phone number,
 * SMS code. After the last step the guest is signed in and the main screen opens.
 */
class SignInSignUpActivity : AppCompatActivity() {

    enum class Mode(val steps: List<StepKey>) {
        SIGN_IN(listOf(StepKey.EMAIL_PASSWORD, StepKey.PHONE_NUMBER, StepKey.SMS_CODE)),
        SIGN_UP(listOf(StepKey.EMAIL_PASSWORD, StepKey.PHONE_NUMBER, StepKey.SMS_CODE)),
        FACEBOOK(listOf(StepKey.PHONE_NUMBER, StepKey.SMS_CODE)),
    }

    private val signUpManager: ISignInSignUpManager by inject()

    private val mode: Mode by lazy { intent.getSerializableExtra(EXTRA_MODE) as Mode }

    private lateinit var currentStep: StepKey

    private var stepEvents: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_sign_up)
        findViewById<TextView>(R.id.tv_sign_in_sign_up_title).setText(
            when (mode) {
                Mode.SIGN_IN -> R.string.sign_in
                Mode.SIGN_UP -> R.string.sign_up
                Mode.FACEBOOK -> R.string.continue_with_facebook
            }
        )
        findViewById<QuanolioButton>(R.id.btn_next).setOnClickListener { pressNext() }

        stepEvents = signUpManager.signInEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                when (event) {
                    is SignUpEvent.StepCompletedEvent -> onStepCompleted(event.key)
                    SignUpEvent.NoPhoneNumberEvent -> showStep(StepKey.PHONE_NUMBER)
                }
            }

        val savedStep = savedInstanceState?.getSerializable(STATE_STEP) as StepKey?
        if (savedStep == null) showStep(mode.steps.first()) else currentStep = savedStep
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(STATE_STEP, currentStep)
    }

    override fun onDestroy() {
        stepEvents?.dispose()
        super.onDestroy()
    }

    /**
     * The step on screen does its work for Next (checks, server calls) and reports when it is done.
     */
    fun pressNext() {
        signUpManager.signInEvents.onNext(SignUpEvent.OnNextEvent(currentStep))
    }

    private fun onStepCompleted(step: StepKey) {
        val next = mode.steps.getOrNull(mode.steps.indexOf(step) + 1)
        if (next != null) showStep(next) else goToMain()
    }

    private fun showStep(step: StepKey) {
        currentStep = step
        val fragment: Fragment = when (step) {
            StepKey.EMAIL_PASSWORD -> EmailPasswordFragment.create(step, createsAccount = mode == Mode.SIGN_UP)
            StepKey.PHONE_NUMBER -> PhoneNumberFragment.create(step)
            StepKey.SMS_CODE -> PhoneNumberCodeActivationFragment.create(step)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.sign_in_sign_up_container, fragment)
            .commitNow()
    }

    /**
     * Signed in: the main screen replaces every screen before it, on the tab that the sign-in was
     * started from, and the form is emptied.
     */
    private fun goToMain() {
        signUpManager.clear()
        val tab = SharedPrefs.getInt(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP, R.id.tab_home)
        SharedPrefs.removeKey(SharedPrefs.Key.LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP)
        startActivity(
            Intent(this, MainActivity::class.java)
                .putExtra(MainActivity.SELECT_TAB_ONCE, tab)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    companion object {
        private const val EXTRA_MODE = "sign_in_sign_up_mode"
        private const val STATE_STEP = "sign_in_sign_up_step"

        fun newIntent(context: Context, mode: Mode): Intent =
            Intent(context, SignInSignUpActivity::class.java).putExtra(EXTRA_MODE, mode)
    }
}
