/*
 * Drives a see-all list and emits RowItemDetails as navigation events. Every load disposes the
 * previous one and fetches on the io scheduler. It remembers the items on success and turns them
 * into list states with four placeholders, then posts them on the main thread. A refresh drops the
 * placeholder state, so the shown items stay until the new ones arrive. Item clicks use the
 * remembered items as the pages of the details screen.
 */
package it.quanolio.shopping.ui.rows.allList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.ListState
import it.quanolio.shopping.ui.rows.common.PostsListEvents
import it.quanolio.shopping.ui.rows.common.toListStates
import it.quanolio.shopping.util.subscribeSafe

/**
 * A see-all list: loads its items (placeholders first) on ExtrasReceived and TryAgainClicked, loads
 * them again without placeholders when the screen resumes with a list shown, and opens an item's
 * details with the whole list.
 */
class AllListViewModel(
    private val getSeeAllItemsUseCase: IGetSeeAllItemsUseCase
) : NavigationViewModel<RowItemDetails>() {

    private val disposables = CompositeDisposable()

    private val listState = MutableLiveData<ListState>()
    val state: LiveData<ListState> = listState

    /**
     * This holds the last successfully loaded list and stays empty until the first success;
     * ItemClicked pages through it.
     */
    private var items: List<RowItem> = emptyList()

    fun onEvent(event: AllListUiEvents) {
        when (event) {
            is AllListUiEvents.ExtrasReceived -> load(event.data, refresh = false)
            is AllListUiEvents.TryAgainClicked -> load(event.data, refresh = false)
            is AllListUiEvents.OnResume -> if (listState.value is ListState.DataLoadedState<*>) load(event.data, refresh = true)
            is AllListUiEvents.ItemClicked<*> -> ((event.item as? Loadable.Data<*>)?.data as? RowItem)?.let {
                emitNavigationEvent(RowItemDetails(it, items))
            }
            is PostsListEvents.PostItemClicked -> emitNavigationEvent(RowItemDetails(event.posts.first { it.id == event.postId }, event.posts))
            else -> Unit
        }
    }

    private fun load(data: ListFragmentData, refresh: Boolean) {
        // Disposing first keeps an earlier load from posting states after this one.
        disposables.clear()
        disposables.add(
            getSeeAllItemsUseCase(data)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { items = it }
                .toListStates(PLACEHOLDERS)
                .skip(if (refresh) 1 else 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe { listState.value = it }
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private companion object {
        /**
         * This is the number of empty items shown while the list first loads.
         */
        const val PLACEHOLDERS = 4
    }
}
