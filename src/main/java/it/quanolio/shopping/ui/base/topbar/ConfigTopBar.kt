/*
 * Pushes a screen's top bar settings onto the platform: status bar colour and icon contrast go to
 * the activity's window, and visibility, title and back button go to the TopBar. Nullable settings
 * are applied only when set, but visibility is always written, so even noOverrides shows the bar.
 */
package it.quanolio.shopping.ui.base.topbar

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.topbar.TopBar

/**
 * Applies the status bar settings to the activity's window and the toolbar settings to the top bar.
 */
fun configTopBar(
    activity: AppCompatActivity,
    topBar: TopBar,
    statusbarConfig: StatusbarConfig,
    toolbarConfig: ToolbarConfig,
) {
    statusbarConfig.statusBarColor?.let { activity.window.statusBarColor = ContextCompat.getColor(activity, it) }
    // DARK icons need a light status bar appearance, and LIGHT clears that flag.
    statusbarConfig.statusIconsColor?.let {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = it == StatusbarConfig.StatusIconsColor.DARK
    }
    topBar.visibility = if (toolbarConfig.isHidden) View.GONE else View.VISIBLE
    toolbarConfig.title?.let { topBar.title = it }
    // A null back button leaves any icon and listener already on the bar in place.
    when (val backButton = toolbarConfig.backButtonType) {
        is BackButtonType.DefaultBackButton -> {
            topBar.setNavigationIcon(R.drawable.ic_top_bar_back)
            topBar.setNavigationOnClickListener { backButton.onClick() }
        }
        null -> Unit
    }
}
