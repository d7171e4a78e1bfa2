/*
 * Passes clear and expire requests by tag straight to the cache manager. It adds two shortcuts:
 * every tag at once, and the group of tags behind the home tab.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag

class CacheCleaner(private val cacheManager: ICacheManager) : ICacheCleaner {

    override fun clearAll() {
        // Spreads every KeyTag enum constant, so no tag is left out.
        clearCacheByTags(*KeyTag.values())
    }

    override fun clearCacheByTags(vararg keyTags: KeyTag) {
        cacheManager.clearCacheByTags(*keyTags)
    }

    /**
     * DYNAMIC_DEMOGRAPHICS is not in this group, so demographics survive a home tab clear.
     */
    override fun clearHomeTabCaches() {
        clearCacheByTags(
            KeyTag.ROWS_DATA,
            KeyTag.LOYALTY_BALANCE,
            KeyTag.SEE_ALL_POSTS,
            KeyTag.SEE_ALL_ACTIVITIES,
            KeyTag.SEE_ALL_COMPETITIONS,
            KeyTag.SEE_ALL_REWARDS
        )
    }

    override fun expireCacheByTags(vararg keyTags: KeyTag) {
        cacheManager.expireCacheByTags(*keyTags)
    }
}
