package it.quanolio.shopping.ui.composables.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * Shows the alert of a Shown state, nothing otherwise. A button click reports the dialog's type and
 * the button; the screen's state decides whether the dialog goes away. Dismissing it outside the
 * buttons counts as the negative button.
 */
@Composable
fun StatefulAlertDialog(
    state: AlertDialogState,
    onButtonClick: (DialogType, DialogButtonType) -> Unit
) {
    if (state !is AlertDialogState.Shown<*>) return
    val dialogType: DialogType = state.dialogType
    AlertDialog(
        onDismissRequest = { onButtonClick(dialogType, DialogButtonType.Negative) },
        title = state.title?.let { { Text(it) } },
        text = state.message?.let { { Text(it) } },
        confirmButton = {
            DialogButton(state.positiveButtonConfig) { onButtonClick(dialogType, DialogButtonType.Positive) }
        },
        dismissButton = {
            DialogButton(state.negativeButtonConfig) { onButtonClick(dialogType, DialogButtonType.Negative) }
        }
    )
}

@Composable
private fun DialogButton(config: DialogButtonConfig, onClick: () -> Unit) {
    if (config is DialogButtonConfig.Shown) {
        TextButton(onClick = onClick) { Text(config.text) }
    }
}
