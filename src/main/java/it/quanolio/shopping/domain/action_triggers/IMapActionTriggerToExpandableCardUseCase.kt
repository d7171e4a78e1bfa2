package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

interface IMapActionTriggerToExpandableCardUseCase {
    /**
     * The trigger's information as a card of the expandable list, or null when it has none.
     */
    operator fun invoke(actionTrigger: ActionTrigger, isExpanded: Boolean): CardConfig?
}
