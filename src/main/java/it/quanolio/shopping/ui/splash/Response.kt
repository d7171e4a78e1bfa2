package it.quanolio.shopping.ui.splash

/**
 * The outcome of one loading step of the start screen.
 */
sealed class Response {
    data class Success(val value: Any?) : Response()

    data class Error(val error: Throwable) : Response()

    /**
     * A failure that does not stop the start.
     */
    object IgnorableError : Response()
}
