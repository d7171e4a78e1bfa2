package it.quanolio.shopping.ui.navigation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * A view model that sends its screen where to go. Each destination is delivered once, to one
 * collector, and may be sent from any thread.
 */
abstract class NavigationViewModel<D : ScreenDestination> : ViewModel() {

    private val navigationChannel = Channel<D>(Channel.UNLIMITED)

    val navigationEvents: Flow<D> = navigationChannel.receiveAsFlow()

    protected fun emitNavigationEvent(dest: D) {
        navigationChannel.trySend(dest)
    }

    override fun onCleared() {
        navigationChannel.close()
        super.onCleared()
    }
}
