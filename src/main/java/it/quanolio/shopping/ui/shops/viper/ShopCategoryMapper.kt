package it.quanolio.shopping.ui.shops.viper

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.ShopItem

class ShopCategoryMapper(private val shopSubscriptionsManager: IShopSubscriptionsManager) {

    operator fun invoke(categories: List<ShopCategory>): List<CategoryItem> =
        // Only the active shops of each category become its sub items; every ShopItem shows a logo
        // if at least one active shop of its category has a thumbnail
        categories.map {
            CategoryItem(
                category = it,
                shopSubscriptionsManager = shopSubscriptionsManager
            ).apply { this.subItems = it.activeShops.toShopItems(this, showLogo(it)) }
        }

    /**
     * Null entries are skipped; a category with no shops, or only null ones, yields false, so none
     * of its items show a logo.
     */
    private fun showLogo(category: ShopCategory): Boolean = category.activeShops.filterNotNull()
        .filter { it.logo?.urls?.thumbnail.isNullOrEmpty().not() }.isNotEmpty()

    private fun List<Shop>.toShopItems(parentCategory: CategoryItem, showLogo: Boolean): List<ShopItem> =
        this.map { shop -> ShopItem(shop = shop, parentCategory = parentCategory, showLogo = showLogo) }
}
