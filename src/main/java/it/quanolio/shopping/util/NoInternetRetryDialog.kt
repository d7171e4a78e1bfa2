package it.quanolio.shopping.util

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import it.quanolio.shopping.R

/**
 * Shows at once that the content could not be loaded, with a try-again button; nothing is shown
 * without an activity.
 */
class NoInternetRetryDialog(
    activity: Activity?,
    onRetry: DialogInterface.OnClickListener,
    onCancel: DialogInterface.OnCancelListener?
) {
    init {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.error_occurred)
                .setMessage(R.string.error_connection_try_again)
                .setPositiveButton(R.string.try_again, onRetry)
                .setOnCancelListener(onCancel)
                .show()
        }
    }
}
