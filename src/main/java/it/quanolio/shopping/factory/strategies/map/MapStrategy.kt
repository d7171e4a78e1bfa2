/*
 * Configures the map tab: its starting zoom, the permissions it needs, its fragment and its
 * set-up. PermissionStrategy takes its location requirement from here.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import androidx.fragment.app.Fragment

interface MapStrategy {

    val initialZoom: Float

    val requiresLocationPermission: Boolean
    val requiresBluetoothPermission: Boolean

    /**
     * The fragment shown in the map tab.
     */
    fun getMap(context: Context): Fragment

    fun init(context: Context)
}
