package it.quanolio.shopping.manager.cache

import io.reactivex.Single
import java.lang.reflect.Type

/**
 * Server answers kept as JSON under a key, optionally grouped by a tag. typeToken is the type the
 * JSON is read back as.
 */
interface ICacheManager {

    /**
     * Fresh data comes from the cache; otherwise onFetch runs and its result is cached.
     */
    fun <T> getCachedData(
        tag: KeyTag? = null,
        key: String,
        typeToken: Type,
        expirationTime: ExpirationTime,
        onFetch: () -> Single<T>
    ): Single<T>

    /**
     * Reads the cache only.
     */
    fun <T> getCachedData(
        tag: KeyTag,
        key: String,
        typeToken: Type,
        expirationTime: ExpirationTime
    ): CacheData<T>

    fun <T> cacheData(tag: KeyTag, key: String, data: T)

    fun clearCacheByTags(vararg tags: KeyTag)

    /**
     * The entries stay readable as CacheData.Expired, and the fetching read refetches them.
     */
    fun expireCacheByTags(vararg tags: KeyTag)

    fun clearCacheByKey(key: String)
}
