package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import it.quanolio.shopping.sdk.models.Shop

/**
 * A shop row under its category. showLogo keeps a logo place, so that the rows of a category where
 * any shop has a logo line up.
 */
class ShopItem(val shop: Shop, val parentCategory: CategoryItem, val showLogo: Boolean)
