package it.quanolio.shopping.domain.common.usecase.error

/**
 * Records a problem that does not stop the app.
 */
interface ILogNonFataUseCase {
    operator fun invoke(message: String)
}
