package it.quanolio.shopping.ui.signup.activedirectory

/**
 * Body of POST sessions for Active Directory sign-in.
 */
data class ADSessionRequest(
    val username: String,
    val password: String
)
