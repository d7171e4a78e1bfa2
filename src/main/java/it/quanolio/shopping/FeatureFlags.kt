package it.quanolio.shopping

/**
 * Switches for features that are not finished: off until they are.
 */
object FeatureFlags {
    /**
     * The redemption-success screen and the "reward ready for pick-up" card (which reads the
     * active redemptions from the server).
     */
    const val SHOW_REDEMPTION_SCREEN = true
}
