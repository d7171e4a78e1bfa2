/*
 * Handles the SMS-code step of sign-in/sign-up: it reads the entered code, logs in with it and
 * hands control back to the sign-up flow. When `signUpManager` emits a next event carrying this
 * fragment's `stepKey`, `performLogin` picks email or Facebook login. The result is mapped to
 * Loading, Success or Error states that `setState` renders. On success the session is stored, then
 * `fetchDataAndProceed` loads the current guest into Realm, refreshes tracking and preferences,
 * and finally emits `StepCompletedEvent`. The fragment also wires a resend-code link and a "not my
 * number" link, and login and fetch subscriptions live in `compositeDisposable` until the view is
 * destroyed.
 */
package it.quanolio.shopping.ui.signup.phone.activation

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.errors.PhoneActivationError
import it.quanolio.shopping.api.model.auth.EmailLoginBundle
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle
import it.quanolio.shopping.api.model.auth.Session
import it.quanolio.shopping.api.model.auth.VerifyRequestInput
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.ui.signup.ISignInSignUpManager
import it.quanolio.shopping.ui.signup.LoginHelpers
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity
import it.quanolio.shopping.ui.signup.holder.StepKey
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.exceptions.ResponseStatus
import it.quanolio.shopping.util.exceptions.toResponseStatus
import it.quanolio.shopping.util.widgets.isDebug
import it.quanolio.shopping.util.widgets.onDone
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class PhoneNumberCodeActivationFragment : Fragment() {

    private val api : IQuanolioApi by inject()
    private val consumerApi : ConsumerApi by inject()
    private val signUpManager: ISignInSignUpManager by inject()
    private val storageManager: IStorageManager by inject()
    private val userCreationHelper : UserCreationHelper by inject()
    val resendDialog: ProgressDialog by lazy { ProgressDialog(context) }

    private val guestRepository : IGuestRepository by inject()
    private val realm : Realm by inject()
    private val eventLogger : IEventsLogger by inject()

    /**
     * Built with `create()` so the argument is present; without it the cast of a missing value to
     * the non-null `StepKey` throws on first access.
     */
    private val stepKey: StepKey by lazy { arguments?.getSerializable(STEP_KEY) as StepKey }

    private val compositeDisposable = CompositeDisposable()

    private val loadingDialog: ProgressDialog by lazy { ProgressDialog(context) }

    companion object {

        private const val STEP_KEY = "step_key"

        /**
         * Only factory that sets `STEP_KEY`, which `stepKey` needs to match events from
         * `signUpManager` to this screen.
         */
        fun create(stepKey: StepKey) =
                PhoneNumberCodeActivationFragment().apply {
                    arguments = Bundle().apply { putSerializable(STEP_KEY, stepKey) }
                }
    }

    /**
     * Runs after a new session is stored: fetches the current guest on io, then persists it in a
     * Realm async transaction. Only after that transaction succeeds does it restart tracking, push
     * preferences and subscriptions, close the loading dialog and report the step as completed.
     */
    private fun fetchDataAndProceed(api: IQuanolioApi) {
        compositeDisposable.add(
                api.currentGuest
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { newGuest ->
                                    // the opt-in choice stored locally is applied to the fetched guest
                                    val prevAllowThirdPartyData = storageManager.getBoolean("OPT_IN_PREF", false)
                                    // The first lambda runs inside the async write transaction;
                                    // the second is the success callback, delivered on the calling
                                    // (main) thread after the write commits.
                                    realm.executeTransactionAsync({

                                        // Overwrites the server value with the opt-in read from
                                        // local storage (default `false` when never stored), so
                                        // the user's choice made during sign-up is kept.
                                        newGuest.allowThirdPartyData = prevAllowThirdPartyData

                                        guestRepository.setLocalGuest(newGuest, it) },
                                            {
                                                // Stop comes before start, so tracking is restarted
                                                // once the new guest is saved rather than left
                                                // running from before the login.
                                                org.koin.java.KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).stopTracking()
                                                org.koin.java.KoinJavaComponent.get<IAggregateTracker>(IAggregateTracker::class.java).startTracking()

                                                LoginHelpers.updateNewsletterPrefs(storageManager, eventLogger)
                                                LoginHelpers.updateUserDataSharingPrefs(storageManager, this.api, prevAllowThirdPartyData)
                                                // Reads the guest id back from the repository, which
                                                // the transaction above has just filled; `null` is
                                                // passed through if no local guest exists.
                                                LoginHelpers.updateSubscriptionsOfLoggedInUser(api, guestRepository.getLocalGuest()?.id, org.koin.java.KoinJavaComponent.get(IShopSubscriptionsManager::class.java))

                                                loadingDialog.dismiss()
                                                // Emitted last, so the flow moves on only after the
                                                // guest is persisted and the follow-up updates have
                                                // been triggered.
                                                signUpManager.signInEvents.onNext(SignUpEvent.StepCompletedEvent(stepKey))
                                            })

                                }
                        ) { e ->
                            Timber.e(e)
                            // A failed guest fetch leaves the session already stored by `setState`
                            // in place; the user only sees a connection alert and stays on this
                            // step.
                            loadingDialog.dismiss()
                            AlertDialogFacade.showAlert(requireContext(),
                                    getString(R.string.error_confirming_sms_code),
                                    getString(R.string.error_connection_sms_code))

                        })
    }

    private fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Builds the login `Single` from the code currently typed in `et_code_number`; the request
     * itself is sent only when the caller subscribes.
     */
    private fun performLogin(): Single<Session> {
        showLoading()
        LoginHelpers.convertAnonymousUserToGuest(consumerApi, guestRepository)
        val smsCode = requireView().findViewById<EditText>(R.id.et_code_number).text.toString()
        // A blank Facebook token selects the email path; e.g. `fbToken = ""` sends email, password
        // and code, while any non-blank token sends token and code.
        return if (signUpManager.fbToken.isBlank()) {
            api.loginEmail(EmailLoginBundle(signUpManager.email, signUpManager.password, smsCode))
        } else {
            api.loginFacebook(FacebookLoginBundle(signUpManager.fbToken, smsCode))
        }
    }

    private fun sendCodeAgainClickListener() {
        // Values are captured once when the listener is installed, so later changes to
        // `signUpManager` are not seen by resend clicks.
        val verifyRequestInput = VerifyRequestInput(signUpManager.email,
                signUpManager.password,
                signUpManager.phoneNumber, signUpManager.fbToken)
        requireView().findViewById<TextView>(R.id.tv_send_the_code_again).setOnClickListener {
            resendDialog.setMessage(getString(R.string.sending_sms))
            resendDialog.show()
            api.verifyPost(verifyRequestInput).enqueue(object : Callback<VerifyRequestResponse> {
                override fun onFailure(call: Call<VerifyRequestResponse>, t: Throwable) {
                    resendDialog.dismiss()
                    // A fragment that has left its screen shows nothing.
                    AlertDialogFacade.showAlert(context ?: return,
                            getString(R.string.error_sending_sms),
                            getString(R.string.error_sms_connection))
                }

                override fun onResponse(call: Call<VerifyRequestResponse>, response: Response<VerifyRequestResponse>) {
                    resendDialog.dismiss()
                    // Success needs no action since the new SMS simply arrives; any other status
                    // shows an SMS error alert, skipped when the fragment is detached.
                    when (response.toResponseStatus()) {
                        ResponseStatus.SUCCESS -> {
                        }
                        else -> {
                            AlertDialogFacade.showSmsSendingErrorAlert(activity ?: return, response)
                        }
                    }
                }
            })
        }
    }

    /**
     * Renders one state of the login pipeline on the main thread; every branch except Loading
     * closes the loading dialog first.
     */
    private fun setState(state: PhoneNumberCodeActivationState) {
        when (state) {
            is PhoneNumberCodeActivationState.SuccessState -> {
                hideLoading()
                // The session is stored and home tab data cleared before the guest fetch, so that
                // fetch runs with the new session.
                AuthFacade.newSession(state.session)
                LoginHelpers.clearHomeTabData()

                fetchDataAndProceed(api)
            }
            is PhoneNumberCodeActivationState.ErrorState -> {
                hideLoading()
                AlertDialogFacade.showAlert(requireContext(),
                        getString(R.string.error_confirming_sms_code),
                        getString(PhoneActivationError(state.err).errorMessageRes))
            }
            // Comes from `startWith`, so the dialog is shown again with the same message already
            // set by `performLogin`.
            PhoneNumberCodeActivationState.LoadingState -> showLoading()
        }

    }

    private fun showLoading() {
        loadingDialog.setMessage(getString(R.string.verifying_code))
        loadingDialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_code_verification, container, false)
    }

    override fun onDestroyView() {
        // Clearing here drops pending login and fetch callbacks that would otherwise touch a
        // destroyed view; the composite stays usable for the next view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * Refreshed on every resume so the subtitle shows the current last digits of the phone number.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.tv_code_registration_subtitle).text =
                String.format(
                        getString(R.string.input_sms_code_description),
                        signUpManager.lastDigitsOfThePhoneNumber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("Step key for sms code is $stepKey")
        val guest = Guest()
        guest.email = signUpManager.email
        guest.password = signUpManager.password


        sendCodeAgainClickListener()

        // Each tap on "not my number" is forwarded to the shared event subject as
        // `NoPhoneNumberEvent`.
        RxView.clicks(requireView().findViewById<TextView>(R.id.tv_not_my_number))
                .map { SignUpEvent.NoPhoneNumberEvent }
                .subscribe(signUpManager.signInEvents)

        // Only next events for this `stepKey` trigger a login; each one starts a new login stream
        // through `flatMap`.
        compositeDisposable.add(signUpManager.onNextEvent()
                .filter { it.stepKey == stepKey }
                .flatMap {
                    performLogin()
                            .toObservable()
                            .map { PhoneNumberCodeActivationState.SuccessState(it) as PhoneNumberCodeActivationState }
                            .onErrorReturn { e -> PhoneNumberCodeActivationState.ErrorState(e) }
                            .startWith(PhoneNumberCodeActivationState.LoadingState)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe(
                        { state -> setState(state) },
                        { e -> Timber.e(e) }
                ))


        val et = requireView().findViewById<EditText>(R.id.et_code_number)
        // Pressing done on the keyboard acts like the host's next button, but only when the host
        // is a `SignInSignUpActivity`; otherwise nothing happens.
        et.onDone {

            val activity = activity
            if (activity is SignInSignUpActivity)
                activity.pressNext()
        }

        // In debug builds the code field is prefilled from `userCreationHelper`.
        isDebug {
            requireView().findViewById<EditText>(R.id.et_code_number).setText(userCreationHelper.getSmsCode())
        }
    }
}
