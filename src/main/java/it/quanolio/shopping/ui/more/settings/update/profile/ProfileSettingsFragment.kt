/*
 * Builds the profile settings screen and turns the guest's typing and the save tap into events for
 * the presenter, which answers by calling back into this view. Events go out through a subject the
 * presenter subscribes to in attachView. The presenter then shows the e-mail and the demographic
 * rows, routes errors to them by key, and switches the save button, spinner and message. A flag
 * keeps the screen's own writes to the e-mail box from being reported as typing.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.demographics.DemographicFieldRow
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsContract.Companion.EMAIL_KEY

/**
 * Profile settings, opened from the More tab: the e-mail (unless the app hides it) and the
 * organization's demographic fields, with a save button.
 */
class ProfileSettingsFragment : Fragment(), ProfileSettingsContract.View {

    /**
     * A PublishSubject does not replay, so events sent before the presenter subscribes in
     * attachView are lost.
     */
    override val uiEvents: PublishSubject<ProfileUiEvent> = PublishSubject.create()

    /**
     * The presenter lives as long as this fragment instance, not its view, and is attached again
     * each time a view is created.
     */
    private val presenter = ProfileSettingsPresenter(ProfileSettingsInteractor())

    /**
     * These rows are replaced on every showFields; save validation and per-key errors look only at
     * the current list.
     */
    private var rows: List<DemographicFieldRow> = emptyList()

    /**
     * True while the e-mail box is filled by the screen, so that it is not taken for typing.
     */
    private var fillingEmail = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // doAfterTextChanged also fires for setText, which is why the fillingEmail guard is
        // needed.
        view.findViewById<EditText>(R.id.et_profile_email).doAfterTextChanged {
            if (!fillingEmail) uiEvents.onNext(ProfileUiEvent.ValueChange.Email(it.toString()))
        }
        // With no rows, all is true, so Save is sent without any check.
        view.findViewById<View>(R.id.btn_profile_save).setOnClickListener {
            // The children's entries are checked here; the other fields were checked as they changed.
            if (rows.all { it.validate() }) uiEvents.onNext(ProfileUiEvent.Save)
        }
        // Attached last, so the listeners exist before the presenter fills the e-mail box and
        // starts sending events.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    /**
     * Detaching clears the presenter's subscriptions, so a pending load or save never calls into a
     * destroyed view.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Without the flag, setText would send the stored e-mail back as a change, and the presenter
     * would check it and show its errors.
     */
    override fun showEmail(email: String) {
        requireView().findViewById<View>(R.id.ll_profile_email).visibility = View.VISIBLE
        fillingEmail = true
        requireView().findViewById<EditText>(R.id.et_profile_email).setText(email)
        fillingEmail = false
    }

    override fun hideEmail() {
        requireView().findViewById<View>(R.id.ll_profile_email).visibility = View.GONE
    }

    /**
     * Old rows are removed first, so a refresh after saving does not duplicate fields; each row
     * reports its value with its field's key.
     */
    override fun showFields(fields: List<DynamicField>) {
        val container = requireView().findViewById<LinearLayout>(R.id.ll_profile_fields)
        container.removeAllViews()
        rows = fields.map { field ->
            DemographicFieldRow(container, this, field, FieldDisplayMode.ICON) {
                uiEvents.onNext(ProfileUiEvent.ValueChange.Demographics(it, field.key))
            }
        }
    }

    /**
     * E-mail errors are joined one per line, for example ["Too short", "Invalid"] gives two lines,
     * and an empty list hides the text; an unknown key matches no row and is ignored.
     */
    override fun showFieldErrors(key: String, errors: List<String>) {
        if (key == EMAIL_KEY) {
            requireView().findViewById<TextView>(R.id.tv_profile_email_error).apply {
                text = errors.joinToString("\n")
                visibility = if (errors.isEmpty()) View.GONE else View.VISIBLE
            }
        } else {
            rows.firstOrNull { it.field.key == key }?.showErrors(errors)
        }
    }

    override fun setSaveEnabled(enabled: Boolean) {
        requireView().findViewById<View>(R.id.btn_profile_save).isEnabled = enabled
    }

    /**
     * Saving only disables the button; the presenter re-enables it afterwards through
     * setSaveEnabled. Any earlier message is hidden either way.
     */
    override fun setSaving(saving: Boolean) {
        requireView().findViewById<View>(R.id.pb_profile_saving).visibility = if (saving) View.VISIBLE else View.GONE
        if (saving) requireView().findViewById<View>(R.id.btn_profile_save).isEnabled = false
        requireView().findViewById<View>(R.id.tv_profile_message).visibility = View.GONE
    }

    override fun showSaved() = showMessage(getString(R.string.profile_saved))

    override fun showError(message: Int) = showMessage(getString(message))

    /**
     * Success and error text share one view, which stays shown until the next setSaving.
     */
    private fun showMessage(message: String) {
        requireView().findViewById<TextView>(R.id.tv_profile_message).apply {
            text = message
            visibility = View.VISIBLE
        }
    }
}
