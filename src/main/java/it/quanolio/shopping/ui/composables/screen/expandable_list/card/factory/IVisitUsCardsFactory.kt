package it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory

import io.reactivex.Single
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig

/**
 * The cards of the "visit us" screen.
 */
interface IVisitUsCardsFactory {
    fun makeItems(): Single<List<CardConfig>>
}
