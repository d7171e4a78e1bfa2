package it.quanolio.shopping.factory.strategies.ui.uistrategy

/**
 * Extension point for the visual aspect of the app; the default adds nothing.
 */
interface UIStrategy
