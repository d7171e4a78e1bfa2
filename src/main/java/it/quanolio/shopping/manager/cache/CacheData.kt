package it.quanolio.shopping.manager.cache

/**
 * What a cache-only read finds: data still within its expiration time, data past it, or nothing.
 */
sealed class CacheData<out T> {
    data class Fresh<T>(val data: T) : CacheData<T>()
    data class Expired<T>(val data: T) : CacheData<T>()
    object NoData : CacheData<Nothing>()
}
