/*
 * Splash look: which background and which loading spinner the splash screen uses.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

interface SplashScreenConfig {
    val background: SplashBackgroundType
    val loadingSpinnerType: SplashLoadingIndicatorType
}
