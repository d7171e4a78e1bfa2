/*
 * Shows a web page in a WebView, taking its address from the fragment arguments in onCreate before
 * onCreateView starts the load. Page requests for camera capture are granted at once when the app
 * holds the camera permission, or after the system prompt otherwise. A main-frame load error makes
 * the next page-finished callback reload once instead of hiding the loader.
 */
package it.quanolio.shopping.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

/**
 * A simple [Fragment] subclass.
 */
class WebViewFragment : Fragment() {
    /**
     * Read from the "url_to_load" argument; when it is null, loadUrl requests an empty address.
     */
    private var websiteUrl: String? = null
    private var fragmentTitle: String? = null
    private var webView: WebView? = null
    /**
     * Set only by a main-frame error and cleared by every loadUrl, so it describes the latest
     * attempt alone.
     */
    private var isLoadingError: Boolean = false
    /**
     * Never reset, so one fragment instance makes at most one automatic reload.
     */
    private var hasReloaded: Boolean = false
    /**
     * Holds the WebView request waiting on the system camera prompt so the launcher callback can
     * grant it; a second request before the answer replaces it.
     */
    private var webViewPermissionRequest: PermissionRequest? = null

    /**
     * Registered as a field initializer because activity-result launchers have to be registered
     * before the fragment is created.
     */
    private val permissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                webViewPermissionRequest?.grant(
                    arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                )
            }
        }

    /**
     * Uses the application context, so the check does not need the fragment to be attached.
     */
    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            QuanolioApplication.appContext,
            Manifest.permission.CAMERA
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            websiteUrl = it.getString("url_to_load")
            fragmentTitle = it.getString("web_view_title")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)

        webView = view.findViewById(R.id.webview)
        val settings = webView?.getSettings()
        // JavaScript is needed by the loaded page, and media may start without a tap, for example
        // a camera preview.
        settings?.javaScriptEnabled = true
        settings?.mediaPlaybackRequiresUserGesture = false

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                val resources = request.resources;
                // Requests without video capture get no answer here, and only video capture is
                // granted even when more resources were asked for.
                if (resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    if (!hasCameraPermission()) {
                        webViewPermissionRequest = request
                        permissionRequestLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                    }
                }

            }
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // onPageFinished also fires after a failed load. The first failed page is reloaded
                // once instead of hiding the loader; after that the loader hides.
                if (isLoadingError && !hasReloaded) {
                    hasReloaded = true
                    loadUrl()
                } else {
                    hideLoading()
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only the page itself counts; a failed image or script leaves the page shown.
                if (request?.isForMainFrame == true) isLoadingError = true
                super.onReceivedError(view, request, error)
            }
        }


        loadUrl()
        return view
    }

    private fun loadUrl() {
        val url = websiteUrl
        showLoading()
        // Cleared before loading so an error from an earlier attempt cannot trigger a reload of
        // this one.
        isLoadingError = false
        webView?.loadUrl(url ?: "")
    }

    /**
     * Loader calls do nothing unless the host activity is a RolletParkingActivity.
     */
    private fun showLoading() {
        (activity as? RolletParkingActivity)?.showLoading()
    }

    private fun hideLoading() {
        (activity as? RolletParkingActivity)?.hideLoading()
    }

    /**
     * Destroys the WebView before the fragment goes away so its resources are released.
     */
    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
