package it.quanolio.shopping.ui.signup

import it.quanolio.shopping.util.login_helper.UserCreationHelper
import org.koin.dsl.module

val singUpModule = module {
    // Registers ISignInSignUpManager as a single definition
    // Because there is a single instance, every screen injecting ISignInSignUpManager shares the
    // same fields and events.
    single<ISignInSignUpManager> { SignInSignUpManager() }
    // Read only by debug builds, to pre-fill the SMS code.
    factory { UserCreationHelper() }
}
