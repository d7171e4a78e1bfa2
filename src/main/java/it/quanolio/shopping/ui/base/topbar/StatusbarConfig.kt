/*
 * Immutable status bar settings built through Builder. Each value not set on the builder stays
 * null, and configTopBar reads null as keeping the current setting. noOverrides is the config with
 * nothing set.
 */
package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.ColorRes

/**
 * Status bar settings for a screen. A null value leaves the current setting as it is.
 */
class StatusbarConfig private constructor(
    val statusIconsColor: StatusIconsColor?,
    @ColorRes val statusBarColor: Int?,
) {

    enum class StatusIconsColor {
        LIGHT,
        DARK,
    }

    class Builder {
        private var statusIconsColor: StatusIconsColor? = null
        private var statusBarColor: Int? = null

        fun setStatusIconsColor(statusIconsColor: StatusIconsColor) = apply { this.statusIconsColor = statusIconsColor }

        fun setStatusBarColor(@ColorRes statusBarColor: Int) = apply { this.statusBarColor = statusBarColor }

        fun build() = StatusbarConfig(statusIconsColor, statusBarColor)
    }

    companion object {
        @JvmField
        val noOverrides = Builder().build()
    }
}
