/*
 * Keeps the set of followed shop ids in storage and edits it when shops or whole categories are
 * followed or unfollowed. Shops and categories are looked up in the local Realm store, and ids not
 * found there are ignored silently. Each change reads the saved set, edits a mutable copy and
 * saves it back. It then clears the loyalty and posts caches, expires the home rows data, sets the
 * NewSubscriptions flag and logs an analytics event.
 */
package it.quanolio.shopping.domain.subscriptions

import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class ShopSubscriptionsManager(
    private val storageManager: IStorageManager,
    private val cacheCleaner: ICacheCleaner
) : IShopSubscriptionsManager {

    private fun clearPostsCacheAndExpireHomeTabCache() {
        cacheCleaner.clearCacheByTags(KeyTag.LOYALTY_BALANCE, KeyTag.SEE_ALL_POSTS)
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
    }

    /**
     * Only active shops are found. Following or unfollowing an inactive or unknown shop therefore
     * does nothing, and its id is not added to or removed from the saved set.
     */
    private fun getShop(id: Int): Shop? =
        QuanolioRealm.getRealm()
            .where(Shop::class.java)
            .equalTo("active", true)
            .equalTo("id", id)
            .findFirst()

    private fun getShopCategory(id: Int): ShopCategory? =
        QuanolioRealm.getRealm()
            .where(ShopCategory::class.java)
            .equalTo("id", id)
            .findFirst()

    private fun getSubscribedIds(): Set<Int> = storageManager.getIntSet(SUBSCRIBED_SHOPS_IDS_KEY)

    private fun saveSubscribedIds(set: Set<Int>) = storageManager.saveIntSet(SUBSCRIBED_SHOPS_IDS_KEY, set)

    override fun followCategory(id: Int, screen: AnalyticsEvent.ScreenEnum) {
        // When the category has no shops list, the saved set is left unchanged, but the cache
        // clearing and the flag below still run.
        getShopCategory(id)?.let { category ->
            category.shops?.let { shops ->
                val ids = shops.map { it.id }
                // Adding to a set keeps each id once. For example, saved {1,2} plus category shops
                // [2,3] gives {1,2,3}.
                val set = getSubscribedIds().toMutableSet().apply { addAll(ids) }
                saveSubscribedIds(set)
            }
            clearPostsCacheAndExpireHomeTabCache()
            SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
            Events.subscribeToShops(category.shops.createSnapshot(), screen)
            Events.subscribeToShopCategory(category, screen)
        }
    }

    override fun followShop(id: Int, screen: AnalyticsEvent.ScreenEnum) {
        getShop(id)?.let { shop ->
            val set = getSubscribedIds().toMutableSet().apply {
                add(shop.id)
            }
            saveSubscribedIds(set)
            clearPostsCacheAndExpireHomeTabCache()
            Events.subscribedToShop(shop, screen)
            SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
        }
    }

    /**
     * Matches all active Realm shops against the saved ids. Saved ids with no active local shop
     * are left out of the result.
     */
    override fun getSubscribedShops(): List<Shop> =
        QuanolioRealm.getRealm()
            .where(Shop::class.java)
            .equalTo("active", true)
            .findAll()
            .filter { getSubscribedIds().contains(it.id) }

    override fun isFollowed(id: Int): Boolean =
        getSubscribedIds().contains(id)

    /**
     * Replaces the whole saved set without clearing caches, setting the flag or logging events.
     */
    override fun setSubscribedShops(shopIds: Set<Int>) = saveSubscribedIds(shopIds)

    override fun toggleShopFollowing(id: Int, screen: AnalyticsEvent.ScreenEnum) {
        // Decides only from the saved id set, not from what Realm holds.
        if (isFollowed(id)) {
            unfollowShop(id, screen)
        } else {
            followShop(id, screen)
        }
    }

    override fun unfollowCategory(id: Int, screen: AnalyticsEvent.ScreenEnum) {
        getShopCategory(id)?.let { category ->
            category.shops?.let { shops ->
                val ids = shops.map { it.id }
                // Removes every shop id of the category, including shops that were followed one by
                // one. For example, {1,2,3} minus [2,3] leaves {1}.
                val set = getSubscribedIds().toMutableSet().apply { removeAll(ids) }
                saveSubscribedIds(set)
            }
            clearPostsCacheAndExpireHomeTabCache()
            SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
            Events.unsubscribeFromShops(category.shops.createSnapshot(), screen)
            Events.unsubscribeToShopCategory(category, screen)
        }
    }

    override fun unfollowShop(id: Int, screen: AnalyticsEvent.ScreenEnum) {
        getShop(id)?.let { shop ->
            val set = getSubscribedIds().toMutableSet().apply {
                remove(shop.id)
            }
            saveSubscribedIds(set)
            clearPostsCacheAndExpireHomeTabCache()
            Events.unsubscribedToShop(shop, screen)
            SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, true)
        }
    }

    private companion object {
        @Deprecated("Remove eventually")
        private const val SUBSCRIBED_SHOPS_IDS_KEY = "subscribed_ids"
    }
}
