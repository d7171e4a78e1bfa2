/*
 * Lists every event the reward details content can receive, from loaded data to dialog and
 * snackbar actions; since the class is sealed, a `when` over it can cover all cases without an
 * else branch.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

sealed class RewardDetailsContentEvent {

    /**
     * Has no payload, so one shared instance stands for every swipe.
     */
    object SwipeDone : RewardDetailsContentEvent()

    data class DataLoaded(
        val data: RowItem.Reward
    ) : RewardDetailsContentEvent()

    data class AlertDialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ) : RewardDetailsContentEvent()

    /**
     * The typed value stays a raw String, so it is parsed and checked wherever the event is
     * handled.
     */
    data class NumberInputDialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType,
        val numberInput: String
    ) : RewardDetailsContentEvent()

    data class SnackBarDismissed(
        val model: SimpleSnackBarModel
    ) : RewardDetailsContentEvent()
}
