package it.quanolio.shopping.repository

import it.quanolio.shopping.manager.cache.KeyTag

/**
 * Clearing and expiring are separate operations; each vararg tag selects one group of caches.
 */
interface ICacheCleaner {
    /**
     * Clear all the cache.
     */
    fun clearAll()

    /**
     * Clear all the caches identified by the tags passed as parameters.
     *
     * @param tags  indicates the caches to delete.
     */
    fun clearCacheByTags(vararg tags: KeyTag)

    /**
     * Clear all the Home tab caches.
     */
    fun clearHomeTabCaches()

    /**
     * Expire all the caches identified by the tags passed as parameters.
     *
     * @param tags  indicates the caches to expire.
     */
    fun expireCacheByTags(vararg tags: KeyTag)
}
