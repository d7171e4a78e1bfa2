/*
 * Runs a multi-permission request for an activity and reports the key-to-granted map to
 * resultListener. When a Required permission is denied, it shows a rationale dialog that can retry
 * the batch. If the system will no longer prompt, it shows a dialog that opens app settings and
 * retries on return. The batch is held in ongoingPermissionsRequests between these steps and
 * cleared once results are delivered. Both launchers are registered at construction, so the
 * delegate must be built before its host is started.
 */
package it.quanolio.shopping.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import it.quanolio.shopping.R

class PermissionsDelegate(
    activityResultCaller: ActivityResultCaller,
    private val activity: Activity,
    private val resultListener: (Map<String, Boolean>) -> Unit
) {

    /**
     * Assigned by startRequestingPermissions before any launch, and the callbacks that read it
     * only run after that.
     */
    private lateinit var ongoingPermissionsRequests: List<Permission>

    private val openAppSettingsLauncher = activityResultCaller.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        restartPermissionsRequests()
    }

    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:it.quanolio.ballerup"),
        )
        openAppSettingsLauncher.launch(intent)
    }

    private fun restartPermissionsRequests() {
        // Retries the whole batch, not just the denied keys.
        startRequestingPermissions(ongoingPermissionsRequests)
    }

    private fun handlePermissionsRequestResult(requestResults: Map<String, Boolean>) {
        resultListener(requestResults)
        // Once cleared, a later retry asks for nothing, because startRequestingPermissions returns
        // early on an empty list.
        ongoingPermissionsRequests = emptyList()
    }

    private fun showDeniedForeverRationale(
        rationale: Permission.Rationale,
        requestResults: Map<String, Boolean>
    ) {
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setCancelable(false)
            .setPositiveButton(R.string.open_settings) { _, _ ->
                openAppSettings()
            }.setNegativeButton(R.string.close) { _, _ ->
                handlePermissionsRequestResult(requestResults)
            }.show()
    }

    private fun showRationale(
        rationale: Permission.Rationale,
        requestResults: Map<String, Boolean>
    ) {
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                restartPermissionsRequests()
            }.setNegativeButton(R.string.close) { _, _ ->
                handlePermissionsRequestResult(requestResults)
            }.show()
    }

    private val requestPermissionsLauncher = activityResultCaller.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { requestResults ->
        for (requestResult in requestResults) {
            val ongoingPermissionRequest =
                ongoingPermissionsRequests.find { it.key == requestResult.key }
            // Only the first denied Required permission in map order picks the dialog; Optional
            // denials and unmatched keys fall through to plain delivery.
            if (requestResult.value == false && ongoingPermissionRequest is Permission.Required) {
                // After a denial, false here means the user chose not to be asked again, so only
                // the settings screen can grant the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestResult.key)) {
                    showRationale(ongoingPermissionRequest.rationale, requestResults)
                } else {
                    showDeniedForeverRationale(
                        ongoingPermissionRequest.deniedForeverRationale,
                        requestResults
                    )
                }
                // Skips delivery; the dialog buttons later either deliver these results or retry.
                return@registerForActivityResult
            }
        }

        handlePermissionsRequestResult(requestResults)
    }

    fun startRequestingPermissions(permissionsToAsk: List<Permission>) {
        if (permissionsToAsk.isEmpty()) return

        ongoingPermissionsRequests = permissionsToAsk
        val permissionKeys = ongoingPermissionsRequests.map { it.key }
        requestPermissionsLauncher.launch(permissionKeys.toTypedArray())
    }
}
