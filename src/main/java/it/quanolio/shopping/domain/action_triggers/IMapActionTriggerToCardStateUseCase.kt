/*
 * Turns one action trigger into the state of its card in the horizontal action list.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState

interface IMapActionTriggerToCardStateUseCase {
    operator fun invoke(trigger: ActionTrigger): ActionTriggerItemState
}
