package it.quanolio.shopping.ui.signup

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * The form values and events shared by the sign-in and sign-up steps.
 */
interface ISignInSignUpManager {
    var email: String
    var password: String
    var fbToken: String
    var phoneNumber: String
    var lastDigitsOfThePhoneNumber: String
    val signInEvents: PublishSubject<UiEvent>

    fun clear()

    fun onNextEvent(): Observable<SignUpEvent.OnNextEvent>
}
