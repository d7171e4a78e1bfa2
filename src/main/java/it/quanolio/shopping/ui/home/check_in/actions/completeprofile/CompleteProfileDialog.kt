/*
 * Shows one profile field in a dialog and reports what the user does as CompleteProfileEvent on
 * uiEvents, the stream the contract gives its presenter. The presenter is built in onViewCreated
 * from the serialized field and the analytics screen stored in the arguments, and it calls back
 * the View methods here to fill the field, switch Save, show a validation error and show the
 * saving status. The card and the status panel have separate visibility, so whether both are shown
 * at once depends on which of these calls the presenter makes.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.demographics.DemographicFieldRow
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * The complete-profile card: one profile field with Save; while saving, and after, a status with
 * try again or back to the actions.
 */
class CompleteProfileDialog : DialogFragment(), CompleteProfileContract.View {

    /**
     * A PublishSubject delivers only to observers subscribed at that moment, so an event posted
     * before the presenter subscribes is dropped.
     */
    private val events = PublishSubject.create<CompleteProfileEvent>()
    override val uiEvents: Observable<CompleteProfileEvent> = events

    private lateinit var presenter: CompleteProfilePresenter

    private lateinit var card: View
    private lateinit var input: EditText
    private lateinit var fieldError: TextView
    private lateinit var save: Button
    private lateinit var status: View
    private lateinit var statusText: TextView
    private lateinit var progress: View
    private lateinit var tryAgain: View
    private lateinit var backToActions: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_complete_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        card = view.findViewById(R.id.complete_profile_card)
        input = view.findViewById(R.id.complete_profile_input)
        fieldError = view.findViewById(R.id.complete_profile_error)
        save = view.findViewById(R.id.complete_profile_save)
        status = view.findViewById(R.id.complete_profile_status)
        statusText = view.findViewById(R.id.complete_profile_status_text)
        progress = view.findViewById(R.id.complete_profile_progress)
        tryAgain = view.findViewById(R.id.complete_profile_try_again)
        backToActions = view.findViewById(R.id.complete_profile_back)

        save.setOnClickListener { events.onNext(CompleteProfileEvent.SaveClicked) }
        tryAgain.setOnClickListener { events.onNext(CompleteProfileEvent.TryAgainClicked) }
        backToActions.setOnClickListener { events.onNext(CompleteProfileEvent.BackToActionsClicked) }

        // Both arguments are required. A missing field fails on !! and a missing screen fails the
        // cast, and either one throws while the view is being created. show() always writes both.
        val arguments = requireArguments()
        presenter = CompleteProfilePresenter(
            arguments.getString(FIELD_KEY)!!,
            arguments.getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum
        )
        // Hands this view to the presenter. The click listeners above are already live, but their
        // events reach only observers that have subscribed by then.
        presenter.attachView(this)
        // Listens only after the field's own value is shown.
        input.doAfterTextChanged { events.onNext(CompleteProfileEvent.ValueChange(it?.toString())) }
    }

    /**
     * Detaches while the view references are still set; the false argument goes to the library's
     * detachView.
     */
    override fun onDestroyView() {
        presenter.detachView(false)
        super.onDestroyView()
    }

    /**
     * Makes the contract's Context the host activity. requireActivity throws IllegalStateException
     * when the dialog is not attached.
     */
    override fun getContext(): Context = requireActivity()

    override fun showDynamicField(field: DynamicField) {
        // The title is looked up from the field's key, and a null value shows as an empty input.
        // Once the text listener exists, setText also posts a ValueChange.
        requireView().findViewById<TextView>(R.id.complete_profile_title).text = DemographicFieldRow.titleOf(field.key)
        input.setText(field.value.orEmpty())
    }

    /**
     * Enabling Save also hides the validation error, while disabling leaves the error as it is. An
     * earlier message is therefore cleared only through this call.
     */
    override fun enableSaveButton() {
        save.isEnabled = true
        fieldError.visibility = View.GONE
    }

    override fun disableSaveButton() {
        save.isEnabled = false
    }

    override fun showFieldValidationError(errorMessage: String) {
        // Only the given message is shown. When several rules fail, the caller chooses which
        // message to pass.
        fieldError.text = errorMessage
        fieldError.visibility = View.VISIBLE
    }

    override fun showCardContainer() {
        card.visibility = View.VISIBLE
    }

    override fun hideCardContainer() {
        card.visibility = View.GONE
    }

    override fun showUpdatingLoading() = showStatus(getString(R.string.loading), loading = true)

    override fun showUpdatingLongLoading() = showStatus(getString(R.string.complete_profile_longer_loading), loading = true)

    override fun showUpdatingError() = showStatus(getString(R.string.complete_profile_error), loading = false, canTryAgain = true)

    /**
     * A null message becomes empty text. The panel then shows just Back to actions, with no
     * spinner and no Try again.
     */
    override fun showUpdatingSuccess(message: String?) = showStatus(message.orEmpty(), loading = false)

    override fun hideStatusUI() {
        status.visibility = View.GONE
    }

    override fun dismissDialog() = dismiss()

    /**
     * Each status is one combination. Loading shows the spinner and hides both buttons. Error
     * hides the spinner and shows Try again and Back to actions. Success hides the spinner and Try
     * again and shows only Back to actions. The card is left as it is.
     */
    private fun showStatus(text: String, loading: Boolean, canTryAgain: Boolean = false) {
        status.visibility = View.VISIBLE
        statusText.text = text
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        tryAgain.visibility = if (canTryAgain) View.VISIBLE else View.GONE
        backToActions.visibility = if (loading) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TAG = "CompleteProfileDialog"
        private const val FIELD_KEY = "CompleteProfileDialog_Field"
        private const val SCREEN_KEY = "CompleteProfileDialog_Screen"

        /**
         * serializedField is the field as JSON (DynamicField).
         */
        fun show(activity: FragmentActivity, serializedField: String, screen: AnalyticsEvent.ScreenEnum) {
            // The enum goes into the bundle as a Serializable and is read back with
            // getSerializable. TAG names the dialog in the activity's fragment manager.
            CompleteProfileDialog().apply { arguments = bundleOf(FIELD_KEY to serializedField, SCREEN_KEY to screen) }
                .show(activity.supportFragmentManager, TAG)
        }
    }
}
