package it.quanolio.shopping.ui.navigation

/**
 * A screen that a view model asks its screen to go to.
 */
interface ScreenDestination
