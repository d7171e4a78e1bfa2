package it.quanolio.shopping.factory.strategies.ui.uistrategy.shops

/**
 * How the shop screen lists shops: by category (all collapsed or all expanded at first), or as one
 * list of shops.
 */
enum class ShopListViewType {
    CATEGORIES_COLLAPSED,
    CATEGORIES_EXPANDED,
    SHOP_LIST
}
