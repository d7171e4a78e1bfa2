package it.quanolio.shopping.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.deeplink.BottomNavDestination
import it.quanolio.shopping.deeplink.DeeplinkDestinationConsumer
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.NoDestination
import it.quanolio.shopping.deeplink.SimpleMessageDialog
import it.quanolio.shopping.deeplink.view.DeeplinkTransientActivity
import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.bottomnavigation.BottomNavigationStrategy
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.dialogs.privacy.UpdatedTermsPrompt
import it.quanolio.shopping.util.widgets.topbar.TopBar
import org.koin.android.ext.android.inject

/**
 * The main screen: the tabs of the app's bottom navigation strategy, each a fragment in
 * main_fragment_container. It starts on the tab of SELECT_TAB_ONCE, else SELECT_STARTING_TAB, else
 * home; a tab the menu does not have gives home.
 */
class MainActivity : ViperAiPassiveActivity<MainActivityContract.View>(), MainActivityContract.View,
    UpdateReservationBadgeListener, CenteredTopBarOwner, DeeplinkDestinationConsumer {

    lateinit var bottomNavigationView: BottomNavigationView

    private lateinit var topBar: TopBar

    /**
     * Chosen once for this screen: the tab set (CnC or not) does not change while it is open.
     */
    private val bottomNavigationStrategy: BottomNavigationStrategy by lazy {
        AppStrategiesFactory.getInstance().bottomNavigationStrategy
    }

    private val playRedeemRewardSound: IPlayRedeemRewardSound by inject()

    private val conversationUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MainActivityContract.View.onConversationUpdated.onNext(this@MainActivity)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun injectViews() {
        bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        topBar = findViewById<TopBar>(R.id.topBar)
    }

    override fun createPresenter(): ViperPresenter<MainActivityContract.View> = MainActivityPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(UpdatedTermsPrompt(this))
        bottomNavigationStrategy.attachMenuToBottomNavigation(bottomNavigationView)
        bottomNavigationView.setOnItemSelectedListener { menuItem ->
            bottomNavigationStrategy.navToClickedTab(this, menuItem, this)
            true
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(conversationUpdatedReceiver, IntentFilter(ACTION_CONVERSATION_MSG_UPDATED))
        // A screen restored by the system keeps the tab and fragment it had.
        if (savedInstanceState == null) {
            val tab = intent.getIntExtra(SELECT_TAB_ONCE, intent.getIntExtra(SELECT_STARTING_TAB, R.id.tab_home))
            intent.removeExtra(SELECT_TAB_ONCE)
            bottomNavigationView.selectedItemId =
                if (bottomNavigationView.menu.findItem(tab) != null) tab else R.id.tab_home
        }
    }

    override fun onStart() {
        super.onStart()
        MainActivityContract.View.onStart.onNext(this)
    }

    override fun onResume() {
        super.onResume()
        MainActivityContract.View.onResume.onNext(this)
        openPendingDeeplink()
    }

    override fun onStop() {
        MainActivityContract.View.onStop.onNext(this)
        super.onStop()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(conversationUpdatedReceiver)
        super.onDestroy()
    }

    /**
     * A screen opened over the current tab; back returns to the tab.
     */
    fun addFragmentToBackStack(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun moveToRewardsFragment() {
        bottomNavigationView.selectedItemId = R.id.tab_rewards
    }

    override fun setUnreadNotificationBadge(count: Int) = setNotificationBadge(count)

    /**
     * The badge of the conversations tab, hidden at 0; tab sets without that tab show none.
     */
    override fun setNotificationBadge(count: Int) {
        if (bottomNavigationView.menu.findItem(R.id.tab_conversations) == null) return
        bottomNavigationView.getOrCreateBadge(R.id.tab_conversations).apply {
            number = count
            isVisible = count > 0
        }
    }

    override fun showDialog(title: String?, message: String, reward: RowRewardCardConfig?) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(reward?.let { "$message\n\n${it.name}" } ?: message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun playEarnedPointsSound() = playRedeemRewardSound()

    override fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) =
        configTopBar(this, topBar, statusbarConfig, toolbarConfig)

    companion object {
        const val SELECT_STARTING_TAB = "SELECT_STARTING_TAB"
        const val SELECT_TAB_ONCE = "SELECT_TAB_ONCE"
        const val ACTION_CONVERSATION_MSG_UPDATED = "ACTION_CONVERSATION_MSG_UPDATED"
    }

    /**
     * The link or push the app was opened with: a tab of this screen is selected, a message is
     * shown; a screen to open, or a link of another mall, goes to the deep-link screen, which hands
     * tabs and messages back here.
     */
    private fun openPendingDeeplink() {
        val deepLink = with(DeeplinksManager) { pollDestination() }
        val destination = deepLink.destination
        when {
            destination == NoDestination -> Unit
            deepLink.mallId == null && destination is BottomNavDestination ->
                if (bottomNavigationView.menu.findItem(destination.navItemResId) != null)
                    bottomNavigationView.selectedItemId = destination.navItemResId
            deepLink.mallId == null && destination is SimpleMessageDialog ->
                AlertDialog.Builder(this)
                    .setTitle(destination.title)
                    .setMessage(destination.message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            else -> startActivity(DeeplinkTransientActivity.newIntent(this, deepLink))
        }
    }
}
