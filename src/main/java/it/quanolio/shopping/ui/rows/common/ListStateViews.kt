package it.quanolio.shopping.ui.rows.common

import android.view.View
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable

/**
 * The state views of a list (layout item_row_list_state): the error with Try again and the
 * taking-longer note.
 */
class ListStateViews(root: View) {

    private val error: View = root.findViewById(R.id.list_state_error)
    private val takingLonger: View = root.findViewById(R.id.list_state_taking_longer)

    /**
     * The items of a loaded state, the placeholders while loading and none on an error go to
     * showItems; taking longer keeps what is shown.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> show(state: ListState, showItems: (List<Loadable<T>>) -> Unit) {
        error.visibility = if (state is ListState.ErrorState) View.VISIBLE else View.GONE
        takingLonger.visibility = if (state is ListState.TakingLongerState) View.VISIBLE else View.GONE
        when (state) {
            is ListState.DataLoadedState<*> -> showItems(state.data as List<Loadable<T>>)
            is ListState.InitialDataLoadedState<*> -> showItems(state.data as List<Loadable<T>>)
            is ListState.ErrorState -> showItems(emptyList())
            else -> Unit
        }
    }
}
