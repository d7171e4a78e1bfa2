/*
 * Backs the profile settings screen. It reads the locally stored guest and the server's dynamic
 * demographic fields, checks each edited value locally, and turns a failed save's HTTP error body
 * into per-field messages. Demographics are saved through the demographics repository, while the
 * email goes straight to the guest-properties API. The returned guest can then be stored locally
 * with saveUpdatedGuest. Koin resolves each dependency lazily on first use.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.util.Patterns

import com.google.gson.Gson

import io.reactivex.Single

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.model.ErrorResponse
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exceptions.getErrorMessageOnce

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import retrofit2.HttpException

/**
 * Shared key for the email field, used when matching server errors, in the update payload and in
 * the saved-profile event list.
 */
private const val EMAIL = "email"

class ProfileSettingsInteractor : ProfileSettingsContract.Interactor, KoinComponent {

    private val demographicsRepository by inject<IDemographicsRepository>()
    private val guestRepo by inject<IGuestRepository>()
    private val api by inject<IQuanolioApi>()
    private val aggregateTracker by inject<IAggregateTracker>()
    private val gson by inject<Gson>()

    private val appStrategies by inject<AppStrategiesFactory>()

    override fun getCurrentEmail(): String {
        // Yields an empty string when there is no local guest or its email is null.
        return guestRepo.getLocalGuest()?.email ?: ""
    }

    override fun getDemographicFields(): Single<List<DynamicField>> {
        return demographicsRepository.getDynamicDemographics()
    }

    /**
     * A demographic change is checked against every validation rule of its field, with one message
     * per failing rule. An email change is checked against Android's email pattern. A null field
     * or any other event type gives an empty list.
     */
    override fun getFieldLocalErrors(
        inputChange: ProfileUiEvent.ValueChange,
        field: DynamicField?,
    ): List<String> {
        val context = QuanolioApplication.appContext
        val localErrors = mutableListOf<String>()
        if (inputChange is ProfileUiEvent.ValueChange.Demographics) {
            field?.validation?.forEach {
                if (!it.validate(inputChange.value))
                    localErrors.add(it.getErrorMessage(context))
            }
        } else if (inputChange is ProfileUiEvent.ValueChange.Email) {
            val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(inputChange.value)
            if (!emailMatcher.matches()) {
                localErrors.add(context.getString(R.string.invalid_email))
            }
        }
        return localErrors
    }

    override fun getServerValidationErrors(allKeys: List<String>, throwable: Throwable): Map<String, String> {
        if (throwable is HttpException) {
            val context = QuanolioApplication.appContext
            val keysWithErrors = mutableListOf<String>()
            // If the error body cannot be parsed or has no error_messages, errorKeys is empty, so
            // the result is an empty map rather than an exception.
            val errorKeys = runCatching { gson.fromJson(throwable.getErrorMessageOnce(), ErrorResponse::class.java) }
                .getOrNull()?.errorMessages.orEmpty().map { it.key }
            allKeys.forEach {
                // A key is flagged only when the server's error_messages name exactly that key.
                if (errorKeys.contains(it)) keysWithErrors.add(it)
            }
            // Example: allKeys ["email","age"] with the server naming only "age" gives {"age" to
            // the invalid-input text}. Keys keep their order from allKeys.
            return keysWithErrors.associateWith { field ->
                if (field == EMAIL) context.getString(R.string.email_already_taken)
                else context.getString(R.string.invalid_input_data)
            }
        }
        // Failures that are not HTTP errors produce no field errors.
        return emptyMap()
    }

    override fun logGuestUpdated() {
        aggregateTracker.guestUpdated()
    }

    override fun logSavedProfile(
        updatedInputs: Map<String, String>,
        updatedEmail: String?,
    ) {
        // Example: keys {"age","city"} plus a non-null email give updatedForm "age,city,email".
        val inputs = updatedInputs.keys.toMutableList()
        if  (updatedEmail != null) inputs += EMAIL
        Events.savedProfile(
            updatedForm = inputs.joinToString(",")
        )
    }

    override fun logViewStarted(screen: AnalyticsEvent.ScreenEnum) {
        Events.startView(screen)
    }

    override fun logViewStopped(screen: AnalyticsEvent.ScreenEnum) {
        Events.stopView(screen)
    }

    override fun refreshGuest(): Single<Guest> {
        return guestRepo.refreshGuest()
    }

    override fun saveUpdatedGuest(updatedGuest: Guest) {
        guestRepo.setLocalGuest(updatedGuest)
    }

    override fun shouldHideEmailField(): Boolean {
        return appStrategies.hideEmailField
    }

    override fun updateDemographics(updatedInputs: Map<String, String>): Single<List<DynamicField>> {
        return demographicsRepository.sendDemographics(updatedInputs)
    }

    override fun updateEmail(updatedEmail: String): Single<Guest> {
        // Sends only the email property. The returned guest is not saved locally here.
        return api.updateGuestProperties(mapOf(EMAIL to updatedEmail))
    }
}
