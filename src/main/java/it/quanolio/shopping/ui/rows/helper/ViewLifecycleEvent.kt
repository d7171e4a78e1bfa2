package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * Lifecycle steps of a view, sent on its uiEvents stream.
 */
sealed class ViewLifecycleEvent : UiEvent {

    /**
     * The view has been created and can be configured.
     */
    object AfterOnCreate : ViewLifecycleEvent()
}
