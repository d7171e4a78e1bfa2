package it.quanolio.shopping.ui.signup.phone.activation

import it.quanolio.shopping.api.model.auth.Session

/**
 * Where signing in with the SMS code stands.
 */
sealed class PhoneNumberCodeActivationState {
    class SuccessState(val session: Session) : PhoneNumberCodeActivationState()

    class ErrorState(val err: Throwable) : PhoneNumberCodeActivationState()

    object LoadingState : PhoneNumberCodeActivationState()
}
