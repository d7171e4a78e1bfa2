/*
 * Lets a screen hand each AlertDialogState it produces to a handler.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.AlertDialogState

interface IAlertDialogDelegate {
    fun handleDialogsState(state: AlertDialogState)
}
