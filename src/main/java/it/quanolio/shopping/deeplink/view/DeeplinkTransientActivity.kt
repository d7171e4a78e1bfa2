/*
 * Holds a deep link while its target is resolved. A caller builds the intent with newIntent, and
 * onCreate reads the parcelled link back and hands it to the view model before drawing anything.
 * The view model receives a navigator built from this activity, the injected Gson and a
 * shop-details navigator, so the next screen is launched from here. The UI shows a centred spinner
 * while loading and an alert dialog whose button clicks go back to the view model as events.
 */
package it.quanolio.shopping.deeplink.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.google.gson.Gson

import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinkNewScreensNavigator
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.ui.composables.common.LoadingSpinner
import it.quanolio.shopping.ui.composables.dialog.StatefulAlertDialog
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * it.quanolio.shopping.deeplink.view.DeeplinkTransientActivity.kt
 */
class DeeplinkTransientActivity : ComponentActivity() {

    private val gson: Gson by inject()
    /**
     * The view model is created lazily on first access, which is in onCreate, when the activity
     * can already act as a context.
     */
    private val viewModel: DeeplinkTransientViewModel by viewModel {
        parametersOf(
            DeeplinkNewScreensNavigator(
                this,
                gson,
                ShopDetailsNavigator(this)
            )
        )
    }

    /**
     * Null when the intent has no extras or nothing is stored under the key; that null goes into
     * DeepLinkLoaded unchanged.
     */
    private val deepLink: DeepLink?
        get() = intent.extras?.getParcelable(DEEP_LINK_KEY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent before setContent on every onCreate, including after recreation.
        viewModel.onViewEvent(DeeplinkTransientUiEvent.DeepLinkLoaded(deepLink))
        setContent {
            QuanolioTheme {
                // Nothing is drawn until the state has a value.
                viewModel.state.observeAsState().value?.let { state ->
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        if (state.isLoading) {
                            LoadingSpinner()
                        }
                        StatefulAlertDialog(state.dialogState) { dialogType, buttonType ->
                            viewModel.onViewEvent(
                                DeeplinkTransientUiEvent.DialogButtonClicked(
                                    dialogType = dialogType,
                                    dialogButtonType = buttonType
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val DEEP_LINK_KEY = "Deep_Link_Key"

        fun newIntent(startingActivity: Activity, deepLink: DeepLink): Intent {
            return Intent(startingActivity, DeeplinkTransientActivity::class.java).apply {
                putExtra(DEEP_LINK_KEY, deepLink)
            }
        }
    }
}
