/*
 * Turns an action trigger into an optional expandable card and passes the expanded flag through. A
 * trigger without information gets no card. One without a reward gets a plain text card, and a
 * rewarded one gets a reward card wrapping the reward mapper's row config.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger

class MapActionTriggerToExpandableCardUseCase(
    private val mapRewardToItemCardUseCase: IMapRewardToItemCardUseCase
) : IMapActionTriggerToExpandableCardUseCase {

    override operator fun invoke(
        actionTrigger: ActionTrigger,
        isExpanded: Boolean
    ): CardConfig? = when {
        // Checked first, so blank information suppresses the card even when a reward is present.
        actionTrigger.information.isNullOrBlank() -> null
        actionTrigger.reward == null -> CardConfigSimpleText(
            iconRes = actionTrigger.icon.iconRes,
            titleText = actionTrigger.title,
            descriptionText = actionTrigger.information,
            isOpened = isExpanded
        )
        else -> {
            // If the reward mapper returns null, no card is produced even though information
            // exists.
            mapRewardToItemCardUseCase(actionTrigger.reward)?.let {
                CardConfigReward(
                    iconRes = actionTrigger.icon.iconRes,
                    titleText = actionTrigger.title,
                    descriptionText = actionTrigger.information,
                    isOpened = isExpanded,
                    rowRewardCardConfig = it
                )
            }
        }
    }
}
