package it.quanolio.shopping.domain.common.usecase

/**
 * Whether a guest is signed in right now.
 */
interface IUserSignedInUseCase {
    operator fun invoke(): Boolean
}
