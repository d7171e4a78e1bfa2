package it.quanolio.shopping.ui.base.topbar

/**
 * Top bar settings for a screen: hidden or shown, its title and its back button. A null value
 * leaves the current setting as it is.
 */
class ToolbarConfig private constructor(
    val isHidden: Boolean,
    val title: String?,
    val backButtonType: BackButtonType?,
) {

    class Builder {
        private var isHidden = false
        private var title: String? = null
        private var backButtonType: BackButtonType? = null

        fun hideToolbar() = apply { isHidden = true }

        fun setTitle(title: String) = apply { this.title = title }

        fun setBackButtonType(backButtonType: BackButtonType) = apply { this.backButtonType = backButtonType }

        fun build() = ToolbarConfig(isHidden, title, backButtonType)
    }

    companion object {
        val noOverrides = Builder().build()
    }
}
