/*
 * Waits for the holder's Next on the sign-in manager's shared event stream, then sends the typed
 * number with the stored e-mail, password and Facebook token in one verify request. The manager is
 * the form that every step reads and writes. On success, the number and its last digits go into
 * the manager, and a StepCompletedEvent for this fragment's key moves the holder on. On failure,
 * an alert shows and the step stays on screen. Subscriptions last from onViewCreated to
 * onDestroyView.
 */
package it.quanolio.shopping.ui.signup.phone

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

import org.koin.android.ext.android.inject

/**
 * The phone number step: the server checks the e-mail and password (or the Facebook token) and
 * sends the SMS code to the number, which the next step asks for.
 */
class PhoneNumberFragment : Fragment() {

    private val api: IQuanolioApi by inject()
    private val signUpManager: ISignInSignUpManager by inject()

    /**
     * Set only through create; without arguments, requireArguments throws.
     */
    private val stepKey: StepKey by lazy { requireArguments().getSerializable(STEP_KEY) as StepKey }

    /**
     * Created on the first send and reused, so pressing Next again shows the same dialog again.
     */
    private val sendingDialog: ProgressDialog by lazy { ProgressDialog(context) }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_phone_number, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refills the field from the manager, so coming back to this step shows the number that
        // was sent last.
        view.findViewById<EditText>(R.id.et_phone_number).setText(signUpManager.phoneNumber)
        // Every step's fragment hears every Next; the filter keeps only this step's key, so the
        // e-mail step's Next sends no SMS.
        disposables.add(signUpManager.onNextEvent()
            .filter { it.stepKey == stepKey }
            .subscribe { sendCode() })
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the container usable if the view is created again and
        // onViewCreated subscribes anew.
        disposables.clear()
        super.onDestroyView()
    }

    private fun sendCode() {
        val phoneNumber = requireView().findViewById<EditText>(R.id.et_phone_number).text.toString().trim()
        sendingDialog.setMessage(getString(R.string.sending_sms))
        sendingDialog.show()
        disposables.add(api.verifyPostSingle(
            VerifyRequestInput(signUpManager.email, signUpManager.password, phoneNumber, signUpManager.fbToken)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sendingDialog.dismiss()
                signUpManager.phoneNumber = phoneNumber
                // With LAST_DIGITS = 2, the number 3331234567 keeps 67; a shorter string is kept
                // whole.
                signUpManager.lastDigitsOfThePhoneNumber = phoneNumber.takeLast(LAST_DIGITS)
                // Sent last, after the manager holds the number, because the holder then shows the
                // code step.
                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }, { error ->
                sendingDialog.dismiss()
                AlertDialogFacade.showServerErrorAlert(requireContext(), getString(R.string.error_sending_sms), error)
            }))
    }

    companion object {
        private const val STEP_KEY = "step_key"
        private const val LAST_DIGITS = 2

        fun create(stepKey: StepKey) = PhoneNumberFragment().apply {
            arguments = Bundle().apply { putSerializable(STEP_KEY, stepKey) }
        }
    }
}
