/*
 * Turns a screen's rows into list states for the UI. Each load fetches on the io scheduler and
 * keeps only Row.Items. It then goes through toListStates with two placeholder rows and posts
 * every state to LiveData on the main thread.
 */
package it.quanolio.shopping.ui.rows

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.ui.rows.common.ListState
import it.quanolio.shopping.ui.rows.common.toListStates
import it.quanolio.shopping.util.subscribeSafe

/**
 * A screen's rows as list states: placeholder rows while they load, then the rows that have items.
 */
class RowsViewModel(
    private val getRowsUseCase: IGetRowsUseCase
) : ViewModel() {

    private val disposables = CompositeDisposable()

    private val listState = MutableLiveData<ListState>()
    val state: LiveData<ListState> = listState

    fun load(urlDataBundle: RowsDataUrlBundle) {
        // Clearing first disposes any earlier load, so a slower old result cannot overwrite the
        // new one.
        disposables.clear()
        disposables.add(
            getRowsUseCase(urlDataBundle)
                .subscribeOn(Schedulers.io())
                .map { rows -> rows.filterIsInstance<Row.Items>() }
                .toListStates(PLACEHOLDER_ROWS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe { listState.value = it }
        )
    }

    override fun onCleared() {
        // This disposes a load still running when the view model goes away.
        disposables.clear()
        super.onCleared()
    }

    private companion object {
        /**
         * This is the number of empty rows shown before the data arrives.
         */
        const val PLACEHOLDER_ROWS = 2
    }
}
