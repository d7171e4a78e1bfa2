package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.IdRes

interface OnboardingStrategy {
    /**
     * True: skipping the welcome screen opens the category selection; false: the main screen.
     */
    val followByCategory: Boolean

    /**
     * The bottom navigation tab the main screen starts on after the welcome screen.
     */
    @get:IdRes
    val tabAfterWelcome: Int
}
