package it.quanolio.shopping.ui.more.settings.update.profile

import androidx.annotation.StringRes

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Profile settings: the guest's e-mail and the organization's demographic fields, checked as they
 * are typed and saved on the server.
 */
interface ProfileSettingsContract {

    interface View {
        val uiEvents: Observable<ProfileUiEvent>

        fun showEmail(email: String)

        fun hideEmail()

        fun showFields(fields: List<DynamicField>)

        /**
         * The errors of the field with this key (EMAIL_KEY: the e-mail); an empty list clears them.
         */
        fun showFieldErrors(key: String, errors: List<String>)

        fun setSaveEnabled(enabled: Boolean)

        fun setSaving(saving: Boolean)

        fun showSaved()

        fun showError(@StringRes message: Int)
    }

    interface Interactor {
        fun getCurrentEmail(): String

        fun getDemographicFields(): Single<List<DynamicField>>

        /**
         * The messages of the rules that the new value breaks (field: the changed demographic field).
         */
        fun getFieldLocalErrors(inputChange: ProfileUiEvent.ValueChange, field: DynamicField?): List<String>

        /**
         * The keys among allKeys that a server validation error names, each with its message.
         */
        fun getServerValidationErrors(allKeys: List<String>, throwable: Throwable): Map<String, String>

        fun logGuestUpdated()

        fun logSavedProfile(updatedInputs: Map<String, String>, updatedEmail: String?)

        fun logViewStarted(screen: AnalyticsEvent.ScreenEnum)

        fun logViewStopped(screen: AnalyticsEvent.ScreenEnum)

        fun refreshGuest(): Single<Guest>

        fun saveUpdatedGuest(updatedGuest: Guest)

        fun shouldHideEmailField(): Boolean

        fun updateDemographics(updatedInputs: Map<String, String>): Single<List<DynamicField>>

        fun updateEmail(updatedEmail: String): Single<Guest>
    }

    companion object {
        /**
         * The e-mail's key among the field keys, as the server names it in its errors.
         */
        const val EMAIL_KEY = "email"
    }
}
