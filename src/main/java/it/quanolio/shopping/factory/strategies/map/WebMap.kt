/*
 * Shows the map as a web page. getMap builds a WebViewFragment whose arguments carry the first
 * stored Organization's map URL and the localized map title. No permissions or setup work are
 * needed.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.webview.WebViewFragment

/**
 * This map strategy must be used when the web version of the map is needed
 */

class WebMap : MapStrategy {

    override val initialZoom: Float = 0F

    override val requiresLocationPermission: Boolean = false
    override val requiresBluetoothPermission: Boolean = false

    override fun getMap(context: Context): Fragment {
        // Null when no Organization is stored or it has no map URL; the null is still put into the
        // bundle.
        val mapUrl = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()?.mapUrl
        val fragment = WebViewFragment()
        val bundle = Bundle().apply {
            putString("url_to_load", mapUrl)
            putString("web_view_title", context.getString(R.string.map))
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun init(context: Context) {
        // does nothing
    }
}
