package it.quanolio.shopping.api.model.auth

/**
 * Answer of POST sessions. Only the token is kept by the app (AuthFacade.newSession).
 */
data class Session(val token: String)
