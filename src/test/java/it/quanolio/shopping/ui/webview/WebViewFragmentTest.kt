package it.quanolio.shopping.ui.webview

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The parking screen and the map tab show the mall's web pages.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun parkingAndTheMapOpenTheMallsPages() {
        val parking = Robolectric.buildActivity(RolletParkingActivity::class.java).setup().get()
        val parkingView = await { parking.findViewById<WebView>(R.id.webview) }
        assertEquals(fixture.server.baseUrl() + "web/parking", shadowOf(parkingView).lastLoadedUrl)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val map = AppStrategiesFactory.getInstance().mapStrategy.getMap(host)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, map).commitNow()
        assertEquals(fixture.server.baseUrl() + "web/map", shadowOf(map.requireView() as WebView).lastLoadedUrl)
    }
}
