package it.quanolio.shopping.factory.strategies.permission

import android.Manifest
import android.app.Activity

import androidx.core.app.ActivityCompat

/**
 * requiresLocation comes from the map strategy; without it no location permission is asked.
 */
class PermissionStrategy(private val requiresLocation: Boolean) {

    /**
     * Starts the system request and does not wait for the answer.
     */
    fun askLocationPermissionsAndIgnoreResponse(activity: Activity) {
        if (!requiresLocation) return
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_REQUEST_CODE
        )
    }

    companion object {
        private const val LOCATION_REQUEST_CODE = 4456
    }
}
