/*
 * Shows a non-cancelable dialog with an inflated number input layout for each Shown state, closing
 * any dialog still open, and reports the typed text through the action callback. The inflated
 * layout is stored in a field so the inputField getter can look up the EditText when it is needed.
 * Button taps and the keyboard Done key both read the text from that field. setupKeyboardDoneClick
 * runs after the new layout is stored, so the listener attaches to the new field and not the
 * previous one.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.util.widgets.configButtons

class NumberInputDialogDelegate(
  val context: Context,
  val action: (DialogType, DialogButtonType, String) -> Unit,
) : INumberInputDialogDelegate {

  private var alertDialog: AlertDialog? = null

  private var editTextLayout: ViewGroup? = null

  /**
   * This is null until a layout has been inflated, so the focus, keyboard and listener calls do
   * nothing before the first Shown state.
   */
  private val inputField: EditText?
    get() = editTextLayout?.findViewById(R.id.code_dialog)

  private fun AlertDialog.requestInputFocusAndShowKeyboard() {
    inputField?.requestFocus()
    // The visible soft input state is requested before show(), so the keyboard can open together
    // with the dialog.
    this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
  }

  private fun setupKeyboardDoneClick(shown: NumberInputDialogState.Shown<DialogType>) {
    inputField?.apply {
      setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          action(
            shown.dialogType,
            DialogButtonType.Positive,
            text.toString(),
          )
        }
        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still runs.
        false
      }
    }
  }

  override fun handleDialogsState(state: NumberInputDialogState) {
    when (state) {
      is NumberInputDialogState.Shown<*> -> {
        if (alertDialog?.isShowing == true) {
          alertDialog?.dismiss()
        }

        alertDialog =
          (
            AlertDialog
              .Builder(context)
              .setCancelable(false)
              .setView(
                View.inflate(context, R.layout.switch_pay_edit_text, null)?.also {
                  editTextLayout = it as ViewGroup
                },
              ).setTitle(state.title)
              .setMessage(state.message)
              .configButtons(state) { dialogType, btnIdentifier ->
                inputField?.let {
                  action(dialogType, btnIdentifier, it.text.toString())
                }
              }.create()
          ).also {
            it.requestInputFocusAndShowKeyboard()
            it.show()
          }
        @Suppress("UNCHECKED_CAST")
        setupKeyboardDoneClick(state as NumberInputDialogState.Shown<DialogType>)
      }

      Dismissed -> alertDialog?.dismiss()
    }
  }
}
