package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase

class GetRedemptionErrorMessageUseCase(
    private val getString: IGetStringUseCase,
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase,
) : IGetRedemptionErrorMessageUseCase {

    /**
     * The message is the app's text for the error (the server's reason for a refused redemption).
     */
    override fun invoke(throwable: Throwable) = IGetRedemptionErrorMessageUseCase.RedemptionUIError(
        title = getString(R.string.error_occurred),
        message = mapThrowableToApiError(throwable).errorMessage
    )
}
