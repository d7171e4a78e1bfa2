/*
 * Drives one lazily created, non-cancelable progress dialog that is reused for every state. Each
 * Shown state sets its message and shows it, and Dismissed hides it.
 */
package it.quanolio.shopping.delegate

import android.app.ProgressDialog
import android.content.Context
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState

class ProgressDialogDelegate(
  val context: Context,
) : IProgressDialogDelegate {

  private val loadingDialog: ProgressDialog by lazy {
    ProgressDialog(context).apply {
      setCancelable(false)
    }
  }

  override fun handleDialogsState(state: ProgressDialogState) {
    when (state) {
      is ProgressDialogState.Shown ->
        loadingDialog.apply {
          setMessage(state.message)
          show()
        }

      Dismissed -> loadingDialog.dismiss()
    }
  }
}
