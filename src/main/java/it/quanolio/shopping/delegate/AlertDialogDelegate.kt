/*
 * Keeps at most one non-cancelable alert dialog on screen for an AlertDialogState: a Shown state
 * builds and shows a new one with the state's title and message, and Dismissed closes the stored
 * one. Each button tap is passed to the action callback with the dialog type and button type.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.util.widgets.configButtons

class AlertDialogDelegate(
  val context: Context,
  val action: (DialogType, DialogButtonType) -> Unit = { _: DialogType, _: DialogButtonType -> },
) : IAlertDialogDelegate {

  private var alertDialog: AlertDialog? = null

  override fun handleDialogsState(state: AlertDialogState) {
    when (state) {
      is AlertDialogState.Shown<*> -> {
        // The field is overwritten below, so the open dialog is closed first; otherwise it would
        // stay on screen with no reference left to dismiss it.
        if (alertDialog?.isShowing == true) {
          alertDialog?.dismiss()
        }

        alertDialog =
          AlertDialog
            .Builder(context)
            .setCancelable(false)
            .setTitle(state.title)
            .setMessage(state.message)
            .configButtons(state) { dialogType, btnIdentifier ->
              action(dialogType, btnIdentifier)
            }.show()
      }

      Dismissed -> alertDialog?.dismiss()
    }
  }
}
