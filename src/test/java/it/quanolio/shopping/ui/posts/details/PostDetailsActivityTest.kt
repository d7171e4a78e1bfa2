/*
 * Opens the post details activity for post 71 against the server that DeeplinkFixture starts
 * before each test and stops after it. The test checks that the web view receives the post's HTML
 * and that the JavaScript bridge reports the local guest's id. It also checks that a page
 * confirm() whose dialog is cancelled cancels the JsResult.
 */
package it.quanolio.shopping.ui.posts.details

import android.webkit.JsResult
import android.webkit.WebView
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.api.QuanolioAppObject
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.repository.IGuestRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PostDetailsActivityTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun aPostsPageIsLoadedFromTheServerWithTheAppBridge() {
        // The arguments are the selected id, the ids the pager can move between, and those rows
        // serialized as JSON with Gson.
        val intent = PostDetailsActivity.createIntent(
            RuntimeEnvironment.getApplication(), 71, intArrayOf(71), Gson().toJson(listOf(RowItem.Post(71)))
        )
        val activity = Robolectric.buildActivity(PostDetailsActivity::class.java, intent).setup().get()
        val webView = await { activity.findViewById<WebView>(R.id.fragment_info_webview) }
        // lastLoadDataWithBaseURL stays null until the page is loaded, so await keeps polling
        // until it is set.
        val html = await { shadowOf(webView).lastLoadDataWithBaseURL?.data }
        assertTrue(html, html.contains("<h1>New autumn collection</h1>"))
        // The bridge is found under the name the page's scripts use.
        val bridge = shadowOf(webView).getJavascriptInterface("QuanolioAppObject") as QuanolioAppObject
        assertEquals(fixture.koin(IGuestRepository::class.java).getLocalGuest()!!.id, bridge.getGuestId())

        // The page's confirm() is answered as Cancel when the dialog is left with back.
        val result = JsResult(null)
        shadowOf(webView).webChromeClient.onJsConfirm(webView, "", "Book a table?", result)
        ShadowDialog.getLatestDialog().cancel()
        // takeIf turns false into null, so polling continues until the result reports
        // cancellation.
        await { shadowOf(result).wasCancelled().takeIf { it } }
    }
}
