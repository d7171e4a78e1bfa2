package it.quanolio.shopping.deeplink.view

/**
 * The destination needs a signed-in guest; the transient screen asks the guest to sign in.
 */
class SignInRequired : Exception()
