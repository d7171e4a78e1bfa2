package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

sealed class SplashLoadingIndicatorType {
    /**
     * The loading spinner cycles through several colours.
     */
    object MultiColor : SplashLoadingIndicatorType()
}
