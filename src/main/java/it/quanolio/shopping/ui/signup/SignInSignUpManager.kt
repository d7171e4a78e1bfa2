/*
 * Holds the sign-in and sign-up form values as mutable strings and publishes UI events through one
 * PublishSubject. clear() resets every field to an empty string.
 */
package it.quanolio.shopping.ui.signup

import io.reactivex.Observable
import it.quanolio.shopping.ui.common.event.UiEvent
import io.reactivex.subjects.PublishSubject

class SignInSignUpManager : ISignInSignUpManager {
    override var email: String = ""

    override var password: String = ""

    override var fbToken: String = ""

    override var phoneNumber: String = ""

    override var lastDigitsOfThePhoneNumber: String = ""

    override val signInEvents: PublishSubject<UiEvent> = PublishSubject.create()

    override fun clear() {
        email = ""
        password = ""
        fbToken = ""
        phoneNumber = ""
        lastDigitsOfThePhoneNumber = ""
    }

    /**
     * Filters the shared subject down to OnNextEvent; as with any PublishSubject, late subscribers
     * miss earlier events.
     */
    override fun onNextEvent(): Observable<SignUpEvent.OnNextEvent> {
        return signInEvents.ofType(SignUpEvent.OnNextEvent::class.java)
    }
}
