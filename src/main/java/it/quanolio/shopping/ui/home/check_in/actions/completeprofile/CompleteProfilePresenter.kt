/*
 * Presents a dialog that edits one demographic field, parsed from a JSON string, and saves it.
 * Each typed value is validated, and only passing values update the shared `dynamicField`. A later
 * save click sends that field through the interactor and reports progress states. While a save
 * runs, timed fallback states show a loading message, a long-loading message, and finally an
 * error. `attachView` wires four independent subscriptions to the view's event stream. Retry and
 * back events restore the card or leave through routing.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@StabilityInferred(parameters = 0)
class CompleteProfilePresenter(
    serializedField: String,
    private val screenEnum: AnalyticsEvent.ScreenEnum
) : BaseRxPresenter<CompleteProfileContract.View, CompleteProfileContract.Interactor, CompleteProfileContract.Routing>(),
    KoinComponent {
    private val gson by inject<Gson>()
    /**
     * `gson` is resolved from Koin on first access, here during construction, so the field is
     * parsed before `attachView` shows it.
     */
    private var dynamicField: DynamicField =
        gson.fromJson(serializedField, DynamicField::class.java)

    /**
     * Progress states for a save: `Loading` and `LongerLoading` come only from timers, while
     * `Error` comes from the 20000 ms timer or a failed request.
     */
    @StabilityInferred(parameters = 0)
    sealed class UpdatingProfileState {
        object Loading : UpdatingProfileState()
        object LongerLoading : UpdatingProfileState()
        object Error : UpdatingProfileState()
        data class Success(val result: ActionResult) : UpdatingProfileState()
    }

    override fun createInteractor(): CompleteProfileContract.Interactor {
        return CompleteProfileContract.Module.interactor()
    }

    override fun createRouting(): CompleteProfileContract.Routing {
        return CompleteProfileContract.Module.routing()
    }

    override fun attachView(view: CompleteProfileContract.View) {
        super.attachView(view)

        // Save stays disabled until `handleValueChange` sees a value that passes validation and
        // enables it.
        view.disableSaveButton()
        view.showDynamicField(dynamicField)

        // The four subscriptions share the same event stream, each filtering its own event type,
        // and each is registered with the base presenter.
        listOf(
            handleValueChange(view.uiEvents),
            updateDemographics(view.uiEvents),
            tryAgain(view.uiEvents),
            backToActions(view.uiEvents),
        ).forEach {
            this.addSubscription(it)
        }
    }

    private fun startUpdatingProfile(): Completable {
        // Races three timers against the request, so the state shown depends on timing. A reply at
        // 2000 ms shows `Loading` (500 ms) and then `Success`. A reply at 10000 ms also shows
        // `LongerLoading` first. No reply by 20000 ms ends with `Error`. A request failure becomes
        // `Error` instead of an error signal, so the save subscription keeps listening. Every
        // state reaches the view 300 ms after it fires.
        return Observable.merge(
            Observable.timer(
                LOADING_DELAY,
                TimeUnit.MILLISECONDS
            ).map { UpdatingProfileState.Loading },
            Observable.timer(
                MAX_EXPECTED_REQUEST_DURATION,
                TimeUnit.MILLISECONDS
            ).map { UpdatingProfileState.LongerLoading },
            Observable.timer(
                SCANNING_TERMINATION_THRESHOLD,
                TimeUnit.MILLISECONDS
            ).map { UpdatingProfileState.Error },
            interactor
                .updateSingleDemographic(dynamicField)
                .subscribeOn(Schedulers.io())
                .map<UpdatingProfileState> { UpdatingProfileState.Success(it) }
                .onErrorResumeNext { Single.just(UpdatingProfileState.Error) }
                .toObservable()
        ).subscribeOn(Schedulers.io()) // Run on IO thread
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()) // Then switch to main thread for UI updates
            .doOnSubscribe {
                // The input card is hidden as soon as the save starts, before any state arrives.
                view?.hideCardContainer()
            }
            .doOnNext { state ->
                if (state == UpdatingProfileState.Error) {
                    view?.showUpdatingError()
                } else if (state == UpdatingProfileState.Loading) {
                    view?.showUpdatingLoading()
                } else if (state == UpdatingProfileState.LongerLoading) {
                    view?.showUpdatingLongLoading()
                } else if (state is UpdatingProfileState.Success) {
                    // With a reward, the dialog closes and the reward screen opens; otherwise the
                    // server message is shown inside the dialog.
                    if (state.result.reward != null) {
                        view?.dismissDialog()

                        routing.goToActionRewardSuccessScreen(
                            title = state.result.title,
                            body = state.result.message,
                            reward = state.result.reward
                        )
                    } else {
                        view?.showUpdatingSuccess(state.result.message)
                    }
                }
            }
            .filter { it is UpdatingProfileState.Success || it is UpdatingProfileState.Error }
            .firstElement()
            .ignoreElement()
    }

    private fun validateField(
        change: CompleteProfileEvent.ValueChange,
        onValidationFailed: (String) -> Unit,
        onValidationPassed: () -> Unit,
    ): Boolean {
        // An empty list means the value is valid; when there are several errors, only the first is
        // shown.
        val result = interactor
            .getFieldValidationErrors(change.newValue, dynamicField)

        return if (result.isNotEmpty()) {
            onValidationFailed.invoke(result.first())
            false

        } else {
            onValidationPassed.invoke()
            true
        }
    }

    private fun handleValueChange(uiEvents: Observable<CompleteProfileEvent>): Disposable {
        return uiEvents.ofType(CompleteProfileEvent.ValueChange::class.java)
            .filter {
                // Invalid values are filtered out here, so `dynamicField` keeps the last valid
                // value and save stays disabled.
                validateField(
                    it,
                    onValidationFailed = {
                        view?.disableSaveButton()

                        view?.showFieldValidationError(
                            errorMessage = it
                        )
                    },
                    onValidationPassed = {
                        view?.enableSaveButton()
                    }
                )
            }
            .subscribeSafe() {
                // This value is what the next save sends.
                dynamicField = dynamicField.copy(value = it.newValue)
            }
    }

    private fun updateDemographics(uiEvents: Observable<CompleteProfileEvent>): Disposable {
        return uiEvents.ofType(CompleteProfileEvent.SaveClicked::class.java)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable {
                startUpdatingProfile()
            }
            .subscribeSafe()
    }

    private fun tryAgain(uiEvents: Observable<CompleteProfileEvent>): Disposable {
        return uiEvents.ofType(CompleteProfileEvent.TryAgainClicked::class.java)
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The status UI is hidden first, and the card returns 300 ms later so the user can
                // edit and save again.
                view?.hideStatusUI()
            }
            .flatMapCompletable {
                Completable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        view?.showCardContainer()
                    }
            }
            .subscribeSafe()
    }

    private fun backToActions(uiEvents: Observable<CompleteProfileEvent>): Disposable {
        return uiEvents.ofType(CompleteProfileEvent.BackToActionsClicked::class.java)
            .subscribeOn(Schedulers.io())
            .subscribeSafe {
                view?.dismissDialog()
                // The `screenEnum` from the constructor is passed back to routing.
                routing.backToActions(screenEnum)
            }
    }

    companion object {
        /**
         * Timer thresholds in milliseconds, measured from the start of a save.
         */
        const val LOADING_DELAY = 500L
        const val MAX_EXPECTED_REQUEST_DURATION = 8000L
        const val SCANNING_TERMINATION_THRESHOLD = 20000L
    }
}
