package it.quanolio.shopping.ui.more

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

/**
 * A web page inside the app (terms of service, privacy policy): the title given as a string
 * resource, the page's address as a string.
 */
class WebActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        configTopBar(
            this, findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides, ToolbarConfig.Builder()
                .setTitle(getString(intent.getIntExtra(EXTRA_TITLE, R.string.app_name)))
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build()
        )
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // Links open in this view, not in a browser.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        }
    }

    companion object {
        const val EXTRA_TITLE = "more_page_option_web_title"
        const val EXTRA_URL = "more_page_option_web_url"
    }
}
