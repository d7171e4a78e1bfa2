package it.quanolio.shopping.ui.base.topbar

/**
 * A screen whose top bar its fragments set up.
 */
interface CenteredTopBarOwner {
    fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig)
}
