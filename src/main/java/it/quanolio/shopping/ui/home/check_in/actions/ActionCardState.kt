package it.quanolio.shopping.ui.home.check_in.actions

/**
 * Whether the actions card of the home tab is open; while it is, the main screen does not scan
 * for check-in regions.
 */
sealed class ActionCardState {
    object ActionCardOpened : ActionCardState()
    object ActionCardClosed : ActionCardState()
}
