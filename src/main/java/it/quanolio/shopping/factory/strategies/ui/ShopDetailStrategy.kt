package it.quanolio.shopping.factory.strategies.ui

/**
 * How shop details show opening hours: the formatted text in place, or a button opening a dialog.
 */
enum class ShopDetailStrategy {
    FORMATTED,
    DIALOG,
}
