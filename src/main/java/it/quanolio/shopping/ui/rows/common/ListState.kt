/*
 * Closed set of UI states for a list: loaded items, initial loading items, an error, and singleton
 * states that carry no data.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.common.state.UiState

sealed class ListState : UiState {
    /**
     * T is erased at runtime, so a `when` must match DataLoadedState<*>.
     */
    data class DataLoadedState<T>(val data: List<Loadable.Data<T>>) : ListState()
    data class InitialDataLoadedState<T>(val data: List<Loadable.LoadingObject<T>>) : ListState()
    data class ErrorState(val error: Throwable) : ListState()
    object TakingLongerState : ListState()
    object TimeOutState : ListState()
    object Terminate : ListState()
    object ClearToast : ListState()
}
