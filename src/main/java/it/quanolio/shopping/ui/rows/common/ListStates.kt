package it.quanolio.shopping.ui.rows.common

import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Loadable
import java.util.concurrent.TimeUnit

private const val TAKING_LONGER_SECONDS = 8L

/**
 * The states of a list while its items load: placeholders first, TakingLongerState when the items
 * take more than 8 s, then the items or the error, which ends the stream.
 */
fun <T> Single<List<T>>.toListStates(placeholders: Int): Observable<ListState> =
    Observable.merge(
        Observable.timer(TAKING_LONGER_SECONDS, TimeUnit.SECONDS).map<ListState> { ListState.TakingLongerState },
        map<ListState> { items -> ListState.DataLoadedState(items.map { Loadable.Data(it) }) }
            .onErrorReturn { ListState.ErrorState(it) }
            .toObservable()
    )
        .takeUntil { it !is ListState.TakingLongerState }
        .startWith(ListState.InitialDataLoadedState(List(placeholders) { Loadable.LoadingObject<T>() }))
