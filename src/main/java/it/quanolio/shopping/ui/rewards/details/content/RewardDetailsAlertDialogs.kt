/*
 * Names the alert dialogs of the reward details page, as DialogType values.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class RewardDetailsAlertDialogs : DialogType {
    REGULAR_REDEMPTION,
    SWITCH_PAY_SUCCESS,
    ERROR
}
