package it.quanolio.shopping.util.exceptions

/**
 * What went wrong with a server call, as the app tells its errors apart.
 */
sealed class ApiErrorType

object UnknownHost : ApiErrorType()
object Unknown : ApiErrorType()
object PlaygroundWrongCode : ApiErrorType()
object PlaygroundBusy : ApiErrorType()
object PlaygroundServer : ApiErrorType()
object SwitchPay : ApiErrorType()
object ParkingServer : ApiErrorType()
object ParkingClient : ApiErrorType()

// The kinds of HTTP error answers, by status (see toHttpErrorType).
object ValidationError : ApiErrorType()
object TooManyRequestsError : ApiErrorType()
object NotAvailableError : ApiErrorType()
object AuthError : ApiErrorType()
object ForbiddenError : ApiErrorType()
object ServerError : ApiErrorType()
