package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState

/**
 * At most one dialog is shown; a null one is dismissed.
 */
data class RewardDetailsDialogsState(
    val alert: AlertDialogState? = null,
    val numberInput: NumberInputDialogState? = null,
    val progress: ProgressDialogState? = null
) {
    companion object {
        val noDialogs = RewardDetailsDialogsState()
    }
}
