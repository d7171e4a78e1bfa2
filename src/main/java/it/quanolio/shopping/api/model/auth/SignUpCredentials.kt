package it.quanolio.shopping.api.model.auth

/**
 * Body of POST guests when an account is created with e-mail and password.
 */
data class SignUpCredentials(
    val email: String,
    val password: String
)
