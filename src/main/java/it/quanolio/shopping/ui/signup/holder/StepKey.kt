package it.quanolio.shopping.ui.signup.holder

/**
 * The steps of signing in or up; each step's screen reacts only to Next for its own key.
 */
enum class StepKey {
    EMAIL_PASSWORD,
    PHONE_NUMBER,
    SMS_CODE,
}
