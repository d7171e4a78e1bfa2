/*
 * Runs one e-mail and password step of the sign-in or sign-up flow through the shared
 * ISignInSignUpManager. The flow's next button arrives as an OnNextEvent, and this fragment reacts
 * only to events carrying its own StepKey. It then either creates the account on an IO thread or
 * goes on at once. On success it writes the e-mail and password into the manager and reports
 * StepCompletedEvent for its step. The step key and the create flag come from the arguments that
 * create sets.
 */
package it.quanolio.shopping.ui.signup.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

import org.koin.android.ext.android.inject

/**
 * The e-mail and password step. Signing up creates the account here (the server refuses an e-mail
 * that is taken); signing in leaves the check of the password to the phone number step.
 */
class EmailPasswordFragment : Fragment() {

    private val signUpManager: ISignInSignUpManager by inject()
    private val guestRepository: IGuestRepository by inject()

    /**
     * requireArguments throws when no arguments were set, and the cast fails when the value is not
     * a StepKey.
     */
    private val stepKey: StepKey by lazy { requireArguments().getSerializable(STEP_KEY) as StepKey }
    private val createsAccount: Boolean by lazy { requireArguments().getBoolean(CREATES_ACCOUNT) }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_email_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription lives as long as the view: it is made again with each new view and
        // cleared in onDestroyView.
        disposables.add(signUpManager.onNextEvent()
            .filter { it.stepKey == stepKey }
            .subscribe { onNext() })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun onNext() {
        // The e-mail is trimmed, but the password is kept exactly as typed, spaces included.
        val email = requireView().findViewById<EditText>(R.id.et_email).text.toString().trim()
        val password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
        val accountReady = if (createsAccount) {
            // The created guest is dropped, because only success or failure matters to the next
            // step.
            guestRepository.createGuest(SignUpCredentials(email, password)).map { Unit }
        } else {
            Single.just(Unit)
        }
        disposables.add(accountReady
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The values are stored only after success, so a failed account creation leaves
                // the manager's earlier values in place.
                signUpManager.email = email
                signUpManager.password = password
                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
            }, { error ->
                AlertDialogFacade.showServerErrorAlert(requireContext(), getString(R.string.error_sign_up), error)
            }))
    }

    companion object {
        private const val STEP_KEY = "step_key"
        private const val CREATES_ACCOUNT = "creates_account"

        fun create(stepKey: StepKey, createsAccount: Boolean) = EmailPasswordFragment().apply {
            arguments = Bundle().apply {
                putSerializable(STEP_KEY, stepKey)
                putBoolean(CREATES_ACCOUNT, createsAccount)
            }
        }
    }
}
