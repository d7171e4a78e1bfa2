/*
 * Receives a screen's NumberInputDialogState, in the same way as the alert-dialog delegate.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.NumberInputDialogState

interface INumberInputDialogDelegate {
    fun handleDialogsState(state: NumberInputDialogState)
}
