/*
 * Receives a screen's ProgressDialogState, in the same way as the other dialog delegates.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.ProgressDialogState

interface IProgressDialogDelegate {
    fun handleDialogsState(state: ProgressDialogState)
}
