package it.quanolio.shopping.domain.common.usecase

/**
 * Tells the push backends about the current guest whenever it changes.
 */
interface IUpdatePushBackendsUseCase {
    operator fun invoke()
}
