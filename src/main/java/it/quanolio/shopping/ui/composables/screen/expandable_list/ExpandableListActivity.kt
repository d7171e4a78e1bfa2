/*
 * Android screen that takes a title, an analytics screen value and a list of CardConfig from its
 * launching Intent and shows the cards as an expandable list under a top app bar. The companion
 * start function packs the three values under private keys, and the lazy properties and the view
 * model factory read them back from the same keys. The injected navigator is passed, together with
 * the card list, to the view model. Analytics view tracking brackets the visible lifetime, with
 * startView in onStart and stopView in onStop for the same screen value.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.composables.appbar.AppBarButtonConfig
import it.quanolio.shopping.ui.composables.appbar.QuanolioTopAppBar
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.appBarBackground
import it.quanolio.shopping.ui.navigation.INavigator
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * An Activity that shows an expandable list of [CardConfig].
 */
class ExpandableListActivity : ComponentActivity() {

    /**
     * Koin resolves this lazily with the activity itself as parameter, and it is first read inside
     * the view model factory below.
     */
    private val navigator: INavigator by inject { parametersOf(this) }

    private val viewModel: ExpandableListViewModel by viewModel {
        // If the Intent carries no extras, the factory receives null as its first parameter
        // instead of a list.
        parametersOf(intent.extras?.getParcelableArrayList<CardConfig>(DATA_KEY), navigator)
    }

    private val titleText by lazy {
        (intent.extras?.getString(TITLE_KEY) ?: "")
    }

    /**
     * The non-null cast means a screen extra must be present and of this enum type, because
     * onStart reads it on every start.
     */
    private val screen by lazy {
        (intent.extras?.getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning off decor fitting lets content draw behind the system bars; ProvideWindowInsets
        // below exposes the insets so composables can pad themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // SideEffect reapplies this after every successful composition; dark icons are
            // requested only when the factory's default icon colour is DARK.
            SideEffect {
                systemUiController.setStatusBarColor(
                    Color.Transparent,
                    AppStrategiesFactory.getInstance().defaultStatusIconsColor == StatusbarConfig.StatusIconsColor.DARK,
                )
            }

            QuanolioTheme {
                ProvideWindowInsets {
                    // The back arrow in the app bar simply finishes the activity.
                    Scaffold(topBar = {
                        QuanolioTopAppBar(
                            titleText,
                            appBarBackground,
                            AppBarButtonConfig.Shown(Icons.Default.ArrowBack, { finish() }),
                        )
                    }) {
                        ExpandableList(viewModel)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopView in onStop, so each visible period is reported once per start and
        // stop cycle.
        Events.startView(screen)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(screen)
    }

    companion object {
        private const val TITLE_KEY = "ExpandableListActivity_Title"
        private const val SCREEN_KEY = "ExpandableListActivity_Screen"
        private const val DATA_KEY = "ExpandableListActivity_Data"

        /**
         * Start ExpandableListActivity
         *
         * @param startingActivity [Activity] used to launch [ExpandableListActivity]
         * @param titleText The title of the activity: will be visible in the top app bar
         * @param screenEnum The screen used for Analytics event
         * @param itemsToShow List of [CardConfig] to show
         */
        fun start(
            startingActivity: Activity,
            titleText: String,
            screenEnum: AnalyticsEvent.ScreenEnum,
            itemsToShow: List<CardConfig>,
        ) {
            val intent = Intent(
                startingActivity,
                ExpandableListActivity::class.java,
            )
            // The list is copied into an ArrayList stored under DATA_KEY, which the view model
            // factory reads back with getParcelableArrayList.
            intent.putExtra(DATA_KEY, ArrayList(itemsToShow))
            intent.putExtra(TITLE_KEY, titleText)
            // The enum goes in as a Serializable, matching the getSerializable read in the screen
            // property.
            intent.putExtra(SCREEN_KEY, screenEnum)
            startingActivity.startActivity(intent)
        }
    }
}
