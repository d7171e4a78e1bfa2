package it.quanolio.shopping.domain.shop

import it.quanolio.shopping.sdk.models.Shop

/**
 * Opens a shop's details screen, or its posts screen instead.
 */
interface IShopDetailsNavigator {

    /**
     * @param shopsToNavigateBetween - all shops to navigate between in details screen
     */
    fun openDetailsOrShopPosts(
        shop: Shop,
        shopsToNavigateBetween: List<Shop> = emptyList()
    )

}
