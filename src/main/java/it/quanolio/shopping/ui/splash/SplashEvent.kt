package it.quanolio.shopping.ui.splash

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * What the start screen reports besides its lifecycle.
 */
sealed class SplashEvent : UiEvent {
    object LogoutHandled : SplashEvent()

    object MallSelected : SplashEvent()

    object RetryButtonClicked : SplashEvent()
}
