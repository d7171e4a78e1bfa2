/*
 * Turns a reward's limits string into the switch pay message text.
 */
package it.quanolio.shopping.ui.rewards.details.content

interface IGetSwitchPayMessageUseCase {
    operator fun invoke(rewardLimits: String): String
}
