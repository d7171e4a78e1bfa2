/*
 * Holds the expandable list's cards in a StateFlow and changes them only by replacing the whole
 * list, so collectors see each change. A header click flips isOpened on the card at that position
 * through its data class copy. A reward click goes straight to the navigator with the reward's id.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import androidx.lifecycle.ViewModel
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText
import it.quanolio.shopping.ui.navigation.INavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The cards as given, each opened or closed by a click on it; no cards gives an empty list.
 */
class ExpandableListViewModel(
    cards: List<CardConfig>?,
    private val navigator: INavigator
) : ViewModel() {

    private val cardsState = MutableStateFlow(cards.orEmpty())
    val cards: StateFlow<List<CardConfig>> = cardsState

    fun onCardClicked(index: Int) {
        // An index out of range matches no card, so the new list equals the old one, and
        // StateFlow, which compares with equals, emits nothing.
        cardsState.value = cardsState.value.mapIndexed { i, card ->
            if (i == index) card.toggled() else card
        }
    }

    fun onRewardClicked(reward: RowRewardCardConfig) = navigator.openRewardDetails(reward.id)

    /**
     * Card types other than these four come back unchanged, so clicking them does nothing.
     */
    private fun CardConfig.toggled(): CardConfig = when (this) {
        is CardConfigMap -> copy(isOpened = !isOpened)
        is CardConfigOpeningHours -> copy(isOpened = !isOpened)
        is CardConfigReward -> copy(isOpened = !isOpened)
        is CardConfigSimpleText -> copy(isOpened = !isOpened)
        else -> this
    }
}
