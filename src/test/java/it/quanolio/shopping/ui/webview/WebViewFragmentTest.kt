/*
 * Starts the parking activity with the deeplink fixture's server running and checks that its
 * WebView loads the server's parking page. It then calls the WebView's client directly with fake
 * load errors and reads the loader's visibility after each one. Last, it hosts the map fragment
 * from the app's strategy factory in a bare activity and checks that the fragment loads the map
 * page. The fixture is started before each test and stopped after it, so every URL here is built
 * on that server's base URL.
 */
package it.quanolio.shopping.ui.webview

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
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
import java.lang.reflect.Proxy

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
        // A failed image leaves the page shown; a failed page is reloaded once, then the loader hides.
        val loader = parking.findViewById<View>(R.id.parking_loader)
        val offline = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        }
        // A dynamic proxy stands in for WebResourceRequest. getUrl gives the page's current URL,
        // and every other method returns mainFrame, so isForMainFrame tells the client whether the
        // page or a resource failed. onPageFinished then follows, as it does after a failed load.
        fun finishLoad(mainFrame: Boolean) = shadowOf(parkingView).webViewClient.run {
            onReceivedError(parkingView, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
                if (method.name == "getUrl") Uri.parse(parkingView.url) else mainFrame
            } as WebResourceRequest, offline)
            onPageFinished(parkingView, parkingView.url)
        }
        finishLoad(mainFrame = false)
        assertEquals(View.GONE, loader.visibility)
        finishLoad(mainFrame = true)
        assertEquals(View.VISIBLE, loader.visibility)
        finishLoad(mainFrame = true)
        assertEquals(View.GONE, loader.visibility)

        // A plain FragmentActivity is enough to host the map, and commitNow attaches the fragment
        // at once, so requireView has a view to return.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val map = AppStrategiesFactory.getInstance().mapStrategy.getMap(host)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, map).commitNow()
        // The map fragment's root view is the WebView itself, so it is cast directly.
        assertEquals(fixture.server.baseUrl() + "web/map", shadowOf(map.requireView() as WebView).lastLoadedUrl)
    }
}
