package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * What the shop screen sends to its presenter.
 */
sealed class ShopEvent : UiEvent {
    object IntroShopsSubscribedEvent : ShopEvent()
    class LoadShopCategoriesData(val listType: ShopListViewType) : ShopEvent()
    object LoadShopListData : ShopEvent()

    /**
     * isExpanded is the category's state after the tap.
     */
    class ExpandCategoryEvent(val shopCategory: ShopCategory, val isExpanded: Boolean) : ShopEvent()
    object OnDestroyView : ShopEvent()
    class ShopClickUiEvent(val shop: Shop) : ShopEvent()
    object ShopFollowSkipEvent : ShopEvent()
    object StartSearchEvent : ShopEvent()

    /**
     * hasExpandedItems is the list's state before the tap.
     */
    class ToggleExpansionForList(val hasExpandedItems: Boolean) : ShopEvent()
    data class UpdateCategoryFollowStateEvent(val shopCategory: ShopCategory, val numberOfFollowings: Int) : ShopEvent()
    class UpdateShopFollowStateEvent(val shop: Shop) : ShopEvent()
}
