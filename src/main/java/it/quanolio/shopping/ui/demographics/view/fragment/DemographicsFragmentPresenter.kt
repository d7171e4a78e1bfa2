package it.quanolio.shopping.ui.demographics.view.fragment

import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class DemographicsFragmentPresenter :
    BaseRxPresenter<DemographicsFragmentContract.View, DemographicsFragmentContract.Interactor, DemographicsFragmentContract.Routing>(),
    KoinComponent {

    /**
     * Resolved through Koin on first use, not at construction.
     */
    private val demographicsRepo: IDemographicsRepository by inject()


    /**
     * Each key event refetches the whole list and keeps the first entry whose key matches.
     * flatMapMaybe does not keep order, so with overlapping requests the last response to land
     * wins.
     * A key with no field reaches the view as null (carried in a list: a Single cannot carry null).
     * A failed fetch is logged and skipped, so the stream serves later requests.
     */
    private fun createGetDataByKeyDisposable(uiEvents: Observable<UiEvent>?) =
        uiEvents?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)?.flatMapMaybe { event ->
            demographicsRepo.getDynamicDemographics()
                .subscribeOn(Schedulers.io())
                .map { list -> listOfNotNull(list.firstOrNull { it.key == event.key }) }
                .toMaybe()
                .doOnError { e -> Timber.e(e) }
                .onErrorComplete()
        }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { fields -> view?.setData(fields.firstOrNull()) },
                { e ->
                    Timber.e(e)
                }
            )


    private fun createStartScreenTrackingDisposable(uiEvents: Observable<UiEvent>?) =
        uiEvents?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { event -> interactor.logScreenViewStartEvent(event.key) },
                { e ->
                    Timber.e(e)
                }
            )

    private fun createStopScreenTrackingDisposable(uiEvents: Observable<UiEvent>?) =
        uiEvents?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(
                { event -> interactor.logScreenViewStopEvent(event.key) },
                { e ->
                    Timber.e(e)
                }
            )

    @NonNull
    override fun createInteractor() = DemographicsFragmentContract.Module.interactor()

    @NonNull
    override fun createRouting() = DemographicsFragmentContract.Module.routing()

    /**
     * With a null view every stream is null, and null is passed to addSubscription.
     */
    override fun attachView(view: DemographicsFragmentContract.View?) {
        super.attachView(view)
        addSubscription(createGetDataByKeyDisposable(view?.uiEvents))
        addSubscription(createStopScreenTrackingDisposable(view?.uiEvents))
        addSubscription(createStartScreenTrackingDisposable(view?.uiEvents))
    }
}
