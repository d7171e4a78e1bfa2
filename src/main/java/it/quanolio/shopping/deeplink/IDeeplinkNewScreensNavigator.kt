/*
 * Declares one method per screen a deep link can open. The detail methods take the item already
 * loaded, such as a row item, a Shop or a Conversation, so the caller fetches it by id first.
 */
package it.quanolio.shopping.deeplink

import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig

/**
 * Opens the screens a deep link leads to, on top of the deep-link screen.
 */
interface IDeeplinkNewScreensNavigator {
    fun closeViewWithResult()
    fun goToSignInScreen()
    fun openActivityDetailScreen(item: RowItem.Activity)
    fun openCompetitionDetailScreen(item: RowItem.Competition)
    fun openConversationDetailScreen(item: Conversation)
    fun openDetailsOrShopPosts(item: Shop)
    fun openParkingScreen()
    fun openPostDetailScreen(item: RowItem.Post)
    fun openRewardDetailScreen(item: RowItem.Reward)
    fun openVisitUs(visitUsCards: List<CardConfig>)
    fun openWalletScreen()
}
