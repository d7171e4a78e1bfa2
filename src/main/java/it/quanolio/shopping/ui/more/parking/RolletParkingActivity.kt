/*
 * Shows the parking page in an embedded web fragment under the title "parking", looking up the
 * address from the first stored organization. The activity builds the fragment only on first
 * creation, and exposes showLoading and hideLoading so that callers can toggle the loader view
 * around page loads.
 */
package it.quanolio.shopping.ui.more.parking

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.webview.WebViewFragment

/**
 * The mall's parking web page (the organization's parking URL) in a WebViewFragment, with a loader
 * that the fragment shows while a page loads.
 */
class RolletParkingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rollet_parking)
        // On recreation the fragment manager restores the fragment itself, so building it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            // With no organization stored, or none with a parking address, the URL passed on is
            // null.
            val parkingUrl = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()?.parkingUrl
            val title = getString(R.string.parking)
            supportFragmentManager.beginTransaction()
                .replace(R.id.parking_fragment_container, WebViewFragment().apply {
                    arguments = Bundle().apply {
                        // These keys are how the fragment receives the page address and its title.
                        putString("url_to_load", parkingUrl)
                        putString("web_view_title", title)
                    }
                })
                .commitNow()
        }
    }

    fun showLoading() {
        findViewById<View>(R.id.parking_loader).visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.parking_loader).visibility = View.GONE
    }
}
