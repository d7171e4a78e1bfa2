package it.quanolio.shopping.factory.strategies.onboarding

import it.quanolio.shopping.R

/**
 * After the welcome screen the user follows shops in the shops tab.
 */
object OnboardingFollowShops : OnboardingStrategy {
    override val followByCategory: Boolean = false
    override val tabAfterWelcome: Int = R.id.tab_shops
}
