package it.quanolio.shopping.domain.common.usecase

/**
 * Keeps Sentry's user equal to the current guest.
 */
interface IUpdateSentryScopeUseCase {
    operator fun invoke()
}
