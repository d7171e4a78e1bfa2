/*
 * A closed set of sign-up UI events: two carry a StepKey, while NoPhoneNumberEvent is a singleton
 * with no data.
 */
package it.quanolio.shopping.ui.signup

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.holder.StepKey

sealed class SignUpEvent : UiEvent {
    data class StepCompletedEvent(val key: StepKey) : SignUpEvent()

    data class OnNextEvent(val stepKey: StepKey) : SignUpEvent()

    object NoPhoneNumberEvent : SignUpEvent()
}
