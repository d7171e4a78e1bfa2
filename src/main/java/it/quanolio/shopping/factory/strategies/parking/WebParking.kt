package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.content.Intent

import androidx.annotation.StringRes

import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

/**
 * Parking is the organization's parking web page, opened in the parking screen.
 */
class WebParking(
    @StringRes private val titleRes: Int,
    private val organization: Organization?
) : ParkingStrategy {

    override val isLoginProtected: Boolean = false

    /**
     * Shown only when a stored organization has a parking URL.
     */
    override fun shouldDisplayParkingButton(): Boolean = !organization?.parkingUrl.isNullOrEmpty()

    override fun goToParking(activity: Activity) {
        activity.startActivity(Intent(activity, RolletParkingActivity::class.java))
    }
}
