package it.quanolio.shopping.ui.signup

import ga.e_2

val singUpModule = qa.b.b {
    // Registers ISignInSignUpManager as a single definition
    val options = this.e(false, false)
    // Because there is a single instance, every screen injecting ISignInSignUpManager shares the
    // same fields and events.
    val beanDefinition = ga.a_2<ISignInSignUpManager>(
        this.b(),
        ISignInSignUpManager::class,
        null,
        { SignInSignUpManager() },
        e_2.Single,
        emptyList(),
        options
    )
    ka.b.a(this.a(), beanDefinition)
}
