/*
 * Names the number input dialogs of the reward details page.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class RewardDetailsInputDialogs : DialogType {
    PLAYGROUND_REDEMPTION,
    SWITCH_PAY_REDEMPTION
}
