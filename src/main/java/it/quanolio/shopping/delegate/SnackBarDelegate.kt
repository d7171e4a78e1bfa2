/*
 * Shows only the head of a snackbar queue, using one lazily created long snackbar attached to the
 * activity's content view. When that snackbar is dismissed, the displayed model is passed to
 * dismissAction.
 */
package it.quanolio.shopping.delegate

import android.app.Activity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

class SnackBarDelegate(
  val activity: Activity,
  val dismissAction: (SimpleSnackBarModel) -> Unit,
) : ISnackBarDelegate {

  private val snackBar: Snackbar by lazy {
    Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG).also {
      it.setActionTextColor(ContextCompat.getColor(activity, R.color.white))
    }
  }

  override fun handleSnackBarQueue(queue: List<SimpleSnackBarModel>) {
    // With an empty queue nothing is shown, and the snackbar is not created.
    queue.firstOrNull()?.let { modelToShow ->
      snackBar.apply {
        setText(modelToShow.message)
        addCallback(
          object : Snackbar.Callback() {
            override fun onDismissed(
              transientBottomBar: Snackbar,
              event: Int,
            ) {
              super.onDismissed(transientBottomBar, event)
              // The snackbar instance is reused, so each callback removes itself after firing.
              // Otherwise callbacks would pile up and report earlier models again on later
              // dismissals.
              transientBottomBar.removeCallback(this)
              dismissAction(modelToShow)
            }

            override fun onShown(sb: Snackbar) {
              super.onShown(sb)
            }
          },
        )
      }.show()
    }
  }
}
