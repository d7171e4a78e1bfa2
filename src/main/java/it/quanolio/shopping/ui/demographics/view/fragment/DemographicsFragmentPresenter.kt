package it.quanolio.shopping.ui.demographics.view.fragment

import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.a_2
import io.reactivex.p_2
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.common.event.UiEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DemographicsFragmentPresenter :
    a_2<DemographicsFragmentContract.View, DemographicsFragmentContract.Interactor, DemographicsFragmentContract.Routing>(),
    KoinComponent {

    /**
     * Resolved through Koin on first use, not at construction.
     */
    private val demographicsRepo: IDemographicsRepository by inject()


    /**
     * Each key event refetches the whole list and keeps the first entry whose key matches.
     * flatMapSingle does not keep order, so with overlapping requests the last response to land
     * wins.
     */
    private fun createGetDataByKeyDisposable(uiEvents: p_2<UiEvent>?) =
        uiEvents?.ofType(DemographicsFragmentEvent.GetDataByFieldKey::class.java)?.flatMapSingle { key ->
            demographicsRepo.getDynamicDemographics()
                .E(v6.a_2.b())
                .w { list -> list.firstOrNull { it.key == key.key } }
        }
            ?.observeOn(y5.a_2.a())
            ?.subscribe(
                { field -> view?.setData(field) },
                { e ->
                    ua.a_2.c(e)
                }
            )


    private fun createStartScreenTrackingDisposable(uiEvents: p_2<UiEvent>?) =
        uiEvents?.ofType(DemographicsFragmentEvent.StartScreenTrackingEvent::class.java)
            ?.subscribeOn(v6.a_2.b())
            ?.subscribe(
                { event -> interactor.logScreenViewStartEvent(event.key) },
                { e ->
                    ua.a_2.c(e)
                }
            )

    private fun createStopScreenTrackingDisposable(uiEvents: p_2<UiEvent>?) =
        uiEvents?.ofType(DemographicsFragmentEvent.StopScreenTrackingEvent::class.java)
            ?.subscribeOn(v6.a_2.b())
            ?.subscribe(
                { event -> interactor.logScreenViewStopEvent(event.key) },
                { e ->
                    ua.a_2.c(e)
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
