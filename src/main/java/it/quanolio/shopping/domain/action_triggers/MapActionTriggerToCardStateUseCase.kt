/*
 * Builds the horizontal card state for an action trigger. The title passes through, the subtitle
 * shows either a reward label or a points count with its plural word, and a progress label appears
 * only when both progress and goal are present.
 */
package it.quanolio.shopping.domain.action_triggers

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

class MapActionTriggerToCardStateUseCase(
    private val getString: IGetStringUseCase
) : IMapActionTriggerToCardStateUseCase {
    override operator fun invoke(trigger: ActionTrigger) = ActionTriggerItemState(
        title = trigger.title,
        subtitle = when {
            // A reward wins over any points value. Otherwise value 5 gives "5" followed by the
            // plural word for 5, and a missing value gives "X" with the plural form for zero.
            trigger.reward != null -> getString(R.string.reward)
            else -> trigger.value?.toInt()?.let {
                "$it ${
                    getString(
                        PluralWord.Points,
                        quantity = PluralType.Counted(it)
                    )
                }"
            } ?: "X ${
                getString(
                    PluralWord.Points,
                    quantity = PluralType.Counted(0)
                )
            }"
        },
        progressLabel = when {
            // Both values must be non-null: progress 3 and goal 5 give "3/5", anything else gives
            // an empty label.
            trigger.progress != null && trigger.goal != null ->
                "${trigger.progress}/${trigger.goal}"
            else -> ""
        },
        hasMoreInformation = !trigger.information.isNullOrBlank(),
        isCompleted = trigger.completed
    )
}
