/*
 * Passes the message straight to ErrorLogger.error, with no throwable or extra context.
 */
package it.quanolio.shopping.domain.common.usecase.error

import logging.ErrorLogger

class LogNonFataUseCase : ILogNonFataUseCase {
    override fun invoke(message: String) = ErrorLogger.error(message)
}
