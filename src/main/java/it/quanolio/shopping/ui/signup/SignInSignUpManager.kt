package it.quanolio.shopping.ui.signup

import io.reactivex.p_2
import it.quanolio.shopping.ui.common.event.UiEvent
import w6.b

/**
 * Holds form values shared across sign-in and sign-up steps. An empty string means not entered
 * yet.
 */
class SignInSignUpManager : ISignInSignUpManager {
    override var email: String = ""

    override var password: String = ""

    override var fbToken: String = ""

    override var phoneNumber: String = ""

    override var lastDigitsOfThePhoneNumber: String = ""

    override val signInEvents: b<UiEvent> = b.e()

    /**
     * Only the fields are reset, and signInEvents keeps the same instance.
     */
    override fun clear() {
        email = ""
        password = ""
        fbToken = ""
        phoneNumber = ""
        lastDigitsOfThePhoneNumber = ""
    }

    override fun onNextEvent(): p_2<SignUpEvent.OnNextEvent> {
        // Passes on only OnNextEvent instances and drops every other UiEvent.
        return signInEvents.ofType(SignUpEvent.OnNextEvent::class.java)
    }
}
