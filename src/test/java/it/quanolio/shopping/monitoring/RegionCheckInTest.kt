/*
 * Feeds beacon sightings into the BeaconScanner taken from Koin and checks that a beacon belonging
 * to a mall region checks the signed-in guest in and awards points with a dialog. Fine location
 * permission is granted before the main screen opens. The sign-up points dialog is dismissed
 * first, so later dialog checks see only check-in results.
 */
package it.quanolio.shopping.monitoring

import android.Manifest
import beacons.BeaconScanner
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RegionCheckInTest : MainScreenTest() {

    private val uuid = UUID.fromString("F7826DA6-4FA2-4E98-8024-BC5B71E0893E")

    @Test
    fun aBeaconOfAMallRegionChecksInOnceWithTheDialogAndABeaconOfNoRegionDoesNothing() {
        enterMall()
        signInJens()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openMain()
        await { latestAlertDialog() }.dismiss() // the sign-up points
        val scanner = koin(BeaconScanner::class.java)

        // Minor 9 of this UUID belongs to no region, so after settling no dialog is showing.
        scanner.beaconSeen(uuid, 1, 9)
        settle()
        assertNull(latestAlertDialog())

        // Minor 2 belongs to a region and earns 5 points, raising the balance from 130 to 135.
        scanner.beaconSeen(uuid, 1, 2)
        val dialog = await { latestAlertDialog() }
        assertEquals("You earned 5 points.", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertEquals(135, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
        dialog.dismiss()

        // Losing and seeing the same beacon again gives no second dialog, and the server balance
        // stays at 135.
        scanner.beaconGone(uuid, 1, 2)
        scanner.beaconSeen(uuid, 1, 2)
        settle()
        assertNull(latestAlertDialog())
        assertEquals(135, koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().balance)
    }
}
