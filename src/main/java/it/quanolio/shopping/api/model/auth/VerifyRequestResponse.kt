package it.quanolio.shopping.api.model.auth

/**
 * Answer of POST verify; message tells where the code was sent.
 */
data class VerifyRequestResponse(val message: String?)
