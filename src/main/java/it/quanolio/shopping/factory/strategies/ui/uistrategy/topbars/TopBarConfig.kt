package it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.widgets.topbar.TopBar
import it.quanolio.shopping.ui.base.topbar.configTopBar as configScreenTopBar

/**
 * Top bar set-up for screens that may have no top bar of their own.
 */
object TopBarConfig {

    /**
     * With a top bar, as configTopBar; without one (null) only the status bar settings are applied.
     */
    fun configTopBar(
        topBar: TopBar?,
        activity: AppCompatActivity,
        statusbarConfig: StatusbarConfig,
        toolbarConfig: ToolbarConfig,
    ) {
        if (topBar != null) return configScreenTopBar(activity, topBar, statusbarConfig, toolbarConfig)
        statusbarConfig.statusBarColor?.let { activity.window.statusBarColor = ContextCompat.getColor(activity, it) }
        statusbarConfig.statusIconsColor?.let {
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                .isAppearanceLightStatusBars = it == StatusbarConfig.StatusIconsColor.DARK
        }
    }
}
