package it.quanolio.shopping.ui.composables.theme

/**
 * The mall's colours for the Compose screens, built once by the strategies factory.
 */
class MallColors
