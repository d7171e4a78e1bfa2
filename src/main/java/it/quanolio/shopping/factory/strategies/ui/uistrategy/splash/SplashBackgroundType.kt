package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

sealed class SplashBackgroundType {
    /**
     * The splash keeps the window background shown before the activity starts.
     */
    object KeepPreSplash : SplashBackgroundType()
}
