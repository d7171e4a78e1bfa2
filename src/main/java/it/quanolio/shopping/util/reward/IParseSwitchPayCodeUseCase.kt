/*
 * Gives a reward's SWITCH_PAY code, or null when it has none.
 */
package it.quanolio.shopping.util.reward

import it.quanolio.shopping.api.model.rows.RowItem

interface IParseSwitchPayCodeUseCase {
    operator fun invoke(reward: RowItem.Reward): String?
}
