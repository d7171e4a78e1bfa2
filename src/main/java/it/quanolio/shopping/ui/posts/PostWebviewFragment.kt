/*
 * Shows a post as HTML in a WebView, with the HTML coming from an injected use case and a
 * JavaScript bridge object attached before loading. updateUI stores the post and starts the fetch,
 * which shows a loading dialog and dismisses it on success or failure; a failure opens a retry
 * dialog whose button goes back. onCreateView must run first, since it finds the WebView and reads
 * the local guest the bridge needs. The bridge calls back here for reservation clicks, which act
 * only on the post currently shown, and for sign-in prompts, which offer to reopen MainActivity on
 * the rewards tab.
 */
package it.quanolio.shopping.ui.posts

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.QuanolioAppObject
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.posts.reservations.ReservationsView
import it.quanolio.shopping.util.NoInternetRetryDialog
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject
import timber.log.Timber

class PostWebviewFragment : DetailsContentFragment<RowItem.Post>(), QuanolioAppObject.OnReservationButtonClicked, QuanolioAppObject.OnShouldSignIn {

    private var webView: WebView? = null
    private var guest: Guest? = null

    private val realm: Realm by inject()
    private val guestRepository: IGuestRepository by inject()

    private var mallName: String? = null
    private val getHtml: IGetPostHtmlUseCase by inject()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Title for the page's confirm dialogs: the first stored Organization's name, or the app
        // name when none is found.
        mallName = realm.where(Organization::class.java)?.findFirst()?.name ?: resources.getString(R.string.app_name)
        val view = inflater.inflate(R.layout.fragment_info, container, false)
        view.run {
            webView = findViewById(R.id.fragment_info_webview)
        }
        webView?.webChromeClient = object : WebChromeClient() {

            // Returning true tells the WebView that confirm() is handled here, so the page waits
            // until one of the listeners below answers the JsResult.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                context?.let {
                    AlertDialog.Builder(it)
                            .setTitle(mallName)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                            .setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
                            // Back or a tap outside answers the page as Cancel does.
                            .setOnCancelListener { result.cancel() }
                            .create()
                            .show()
                } ?: result.cancel() // no screen to ask on
                return true
            }
        }
        webView?.settings?.javaScriptEnabled = true
        webView?.isHorizontalScrollBarEnabled = true
        // The bridge setup in loadWebViewAndRemoveSpinner dereferences this guest with !!, so
        // content must not load before the view is created.
        guest = guestRepository.getLocalGuest()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    private var currentPost: RowItem.Post? = null

    private fun fetchAndDisplayPostContent(post: RowItem.Post) {
        context?.let { context ->
            var dialog: AlertDialog? = null
            // The lambda handed to getHtml opens the loading dialog and keeps it in dialog, so
            // both subscribe branches can dismiss it; observeOn brings results to the main thread
            // for dialog and WebView work.
            val observable = getHtml(post) {
                dialog = AlertDialog.Builder(context)
                        .setTitle(R.string.loading)
                        .show()
            }.observeOn(AndroidSchedulers.mainThread())
            observable.subscribeSafe({
                dialog?.dismiss()
                loadWebViewAndRemoveSpinner(it)
            }, {
                Timber.e(it)
                dialog?.dismiss()
                // On failure the dialog's listener leaves the screen through a back press rather
                // than retrying here.
                NoInternetRetryDialog(activity, { _, _ ->
                    activity?.onBackPressed()
                }, null)
            })
        }
    }

    private fun loadWebViewAndRemoveSpinner(html: String) {
        try {
            webView?.let { webView ->
                val xApiKey = AppStrategiesFactory.getInstance().mallGroupStrategy.xApiKey ?: ""
                val guestId = guest!!.id

                // The interface must be added before loadDataWithBaseURL so the loaded page can
                // reach it; this fragment serves as both callbacks.
                webView.addJavascriptInterface(QuanolioAppObject(xApiKey, guestId, AuthFacade.getSession(), getColors(), this, this), "QuanolioAppObject")
            }
            // Empty base and history URLs load the HTML as inline data.
            webView?.loadDataWithBaseURL("", html, "text/html", "utf-8", "")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    // Theme colors handed to the page through the JavaScript bridge, as "#RRGGBB" strings.
    private fun getColors(): Map<String, @JvmSuppressWildcards Any> {
        return mapOf(
                "action" to getColorFromId(R.color.action),
                "state" to getColorFromId(R.color.state),
        "action_gradient" to resources.getIntArray(R.array.action_gradient_array).map {
            "#%06X".format(0xFFFFFF and it)
        }.toTypedArray()
        )
    }

    private fun getColorFromId(id: Int): String {
        // Masking drops the alpha byte: an opaque color 0xFF2196F3 becomes 0x2196F3 and formats as
        // "#2196F3".
        return "#%06X".format(0xFFFFFF and ContextCompat.getColor(requireContext(), id))
    }

    override fun updateUI(dataObject: RowItem.Post) {
        currentPost = dataObject
        // The parameter is non-null, so this always starts the fetch.
        dataObject?.let {
            fetchAndDisplayPostContent(it)
        }
    }

    override fun onReserveButtonClicked(postId: Int) {
        // The view is built before the id check, even when the click is for another post.
        val reservationsView = activity?.let { ReservationsView(it) }
        currentPost?.let {
            if (it.id == postId) reservationsView?.startReservationProcess(it)
        }
    }

    override fun onShouldSignIn() {
        requireContext().let {
            AlertDialog.Builder(it)
                    .setTitle(getString(R.string.redeemNotSingnedinTitle))
                    .setMessage(getString(R.string.redeemNotSingnedinMsg))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.redeemGotoRewards) { _, _ ->
                        Intent(context, MainActivity::class.java).apply {
                            // CLEAR_TOP reuses an existing MainActivity, and the extra passes the
                            // rewards tab id for it to select.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            putExtra("SELECT_TAB_ONCE", R.id.tab_rewards)
                            startActivity(this)
                        }
                    }
                    .show()
        }
    }

}
