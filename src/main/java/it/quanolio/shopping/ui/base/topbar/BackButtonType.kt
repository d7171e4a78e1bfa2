package it.quanolio.shopping.ui.base.topbar

/**
 * The back button a top bar shows.
 */
sealed class BackButtonType {

    /**
     * The usual back arrow; a tap runs onClick.
     */
    class DefaultBackButton(val onClick: () -> Unit) : BackButtonType()
}
