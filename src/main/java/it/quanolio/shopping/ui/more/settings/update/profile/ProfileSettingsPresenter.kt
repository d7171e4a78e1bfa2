/*
 * Holds the profile's editing state: the stored e-mail and fields as a baseline, the values that
 * differ from it, and the latest errors per key. Each value change updates the differences and
 * errors and recomputes whether save is allowed. Saving snapshots the changes and chains e-mail
 * update, field update and guest refresh on the io thread, then resets the baseline on success. On
 * failure it maps server errors onto keys and keeps the unsaved changes. attachView must come
 * before events flow, and detachView clears every subscription.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsContract.Companion.EMAIL_KEY
import it.quanolio.shopping.util.events.AnalyticsEvent

import timber.log.Timber

/**
 * Keeps what the guest changed, checks each change with the field's rules, and saves the changes:
 * first the e-mail, then the demographic fields, then the guest is fetched again (with the points
 * the profile may have earned). Errors of the server are shown on the fields they name.
 */
class ProfileSettingsPresenter(private val interactor: ProfileSettingsContract.Interactor) {

    private val subscriptions = CompositeDisposable()
    private var view: ProfileSettingsContract.View? = null

    /**
     * The stored e-mail that typed values are compared against.
     */
    private var email = ""
    private var fields: List<DynamicField> = emptyList()
    /**
     * Only the keys whose value differs from the stored one, with the new value.
     */
    private val updatedInputs = mutableMapOf<String, String>()
    /**
     * Null when the typed e-mail equals the stored one.
     */
    private var updatedEmail: String? = null
    /**
     * The latest errors per key, from local checks or from the server after a failed save.
     */
    private val localErrors = mutableMapOf<String, List<String>>()

    /**
     * The e-mail is read at once, while the fields load in the background; a change arriving
     * before they load finds no field and is compared with an empty value.
     */
    fun attachView(view: ProfileSettingsContract.View) {
        this.view = view
        email = interactor.getCurrentEmail()
        if (interactor.shouldHideEmailField()) view.hideEmail() else view.showEmail(email)
        subscriptions.add(
            interactor.getDemographicFields()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fields = it
                    this.view?.showFields(it)
                }, {
                    Timber.e(it)
                    this.view?.showError(R.string.error_unknown_try_again)
                })
        )
        // No scheduler is set: events are handled on the thread the view sends them from.
        subscriptions.add(view.uiEvents.subscribe { event ->
            when (event) {
                is ProfileUiEvent.ValueChange -> onValueChange(event)
                ProfileUiEvent.Save -> save()
            }
        })
    }

    fun detachView() {
        subscriptions.clear()
        view = null
    }

    fun onResume() = interactor.logViewStarted(SCREEN)

    fun onPause() = interactor.logViewStopped(SCREEN)

    /**
     * Example: "city" is stored as "Rome". Typing "Romeo" records city=Romeo, and typing "Rome"
     * again removes the entry, so save turns off if nothing else changed.
     */
    private fun onValueChange(change: ProfileUiEvent.ValueChange) {
        val key = when (change) {
            is ProfileUiEvent.ValueChange.Demographics -> change.key
            is ProfileUiEvent.ValueChange.Email -> EMAIL_KEY
        }
        val field = fields.firstOrNull { it.key == key }
        // A value set back to what is stored is no change.
        when (change) {
            is ProfileUiEvent.ValueChange.Demographics ->
                if (change.value == field?.value.orEmpty()) updatedInputs.remove(key) else updatedInputs[key] = change.value
            is ProfileUiEvent.ValueChange.Email ->
                updatedEmail = change.value.takeIf { it != email }
        }
        // Errors are stored even for unchanged values; updateSaveButton only looks at changed
        // keys.
        val errors = interactor.getFieldLocalErrors(change, field)
        localErrors[key] = errors
        view?.showFieldErrors(key, errors)
        updateSaveButton()
    }

    /**
     * With city and zip changed and a new e-mail, this gives [city, zip, email].
     */
    private fun changedKeys(): List<String> = updatedInputs.keys.toList() + listOfNotNull(updatedEmail?.let { EMAIL_KEY })

    private fun updateSaveButton() {
        val changed = changedKeys()
        // A changed key that was never checked has no entry and counts as error-free.
        view?.setSaveEnabled(changed.isNotEmpty() && changed.all { localErrors[it].isNullOrEmpty() })
    }

    /**
     * Copies are taken so that the request and the analytics use the values at the moment of the
     * tap.
     */
    private fun save() {
        val inputs = updatedInputs.toMap()
        val newEmail = updatedEmail
        // The stored guest is replaced as soon as the e-mail update succeeds; ignoreElement keeps
        // only completion or failure.
        val saveEmail = newEmail?.let {
            interactor.updateEmail(it).doOnSuccess { guest -> interactor.saveUpdatedGuest(guest) }.ignoreElement()
        } ?: Completable.complete()
        // With no field changes, no request is made and the current list stands in for the saved
        // one.
        val saveFields = if (inputs.isEmpty()) Single.just(fields) else interactor.updateDemographics(inputs)
        view?.setSaving(true)
        // andThen sends the fields only after the e-mail succeeded, so an e-mail failure skips
        // both the fields and the refresh.
        subscriptions.add(
            saveEmail.andThen(saveFields)
                .flatMap { savedFields -> interactor.refreshGuest().map { guest -> guest.email.orEmpty() to savedFields } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (savedEmail, savedFields) ->
                    interactor.logSavedProfile(inputs, newEmail)
                    interactor.logGuestUpdated()
                    // The saved values become the new baseline and every pending change and error
                    // is dropped.
                    email = savedEmail
                    fields = savedFields
                    updatedInputs.clear()
                    updatedEmail = null
                    localErrors.clear()
                    view?.apply {
                        setSaving(false)
                        // The hide setting is asked again, so the e-mail box stays hidden when it
                        // was hidden.
                        if (!interactor.shouldHideEmailField()) showEmail(savedEmail)
                        showFields(savedFields)
                        setSaveEnabled(false)
                        showSaved()
                    }
                }, { throwable ->
                    Timber.e(throwable)
                    // An e-mail that was saved before the fields failed is no change any more.
                    if (newEmail != null && interactor.getCurrentEmail() == newEmail) {
                        email = newEmail
                        updatedEmail = null
                    }
                    // Candidate keys are every field key plus the e-mail: fields [city, zip] give
                    // [city, zip, email].
                    val serverErrors = interactor.getServerValidationErrors(fields.map { it.key } + EMAIL_KEY, throwable)
                    view?.setSaving(false)
                    // If no error names a field, a general message is shown; the changes stay, so
                    // the guest can try again.
                    if (serverErrors.isEmpty()) view?.showError(R.string.error_unknown_try_again)
                    serverErrors.forEach { (key, message) ->
                        localErrors[key] = listOf(message)
                        view?.showFieldErrors(key, listOf(message))
                    }
                    // A server error on a changed key keeps save disabled until that value changes
                    // again.
                    updateSaveButton()
                })
        )
    }

    companion object {
        /**
         * Profile settings open from the More tab and are counted as part of it.
         */
        private val SCREEN = AnalyticsEvent.ScreenEnum.MORE
    }
}
