/*
 * Keeps server answers in a private preferences file as one JSON string per key, and returns them
 * as the caller's type through typeToken. The fetching read checks the stored entry on each
 * subscription and caches only successful fetch results. The cache-only read reports freshness
 * through CacheData. Tag operations parse every key in the file to find matching entries, then
 * remove or rewrite them in one editor.
 */
package it.quanolio.shopping.manager.cache

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Single
import java.lang.reflect.Type

/**
 * Each entry is stored in the app's private preferences as JSON: its tag, when it was saved and
 * the data. Expiring an entry sets its save time to 0.
 */
class CacheManager(context: Context, private val gson: Gson) : ICacheManager {

    /**
     * data holds the value already turned into JSON, so Entry serializes without knowing T.
     */
    private class Entry(val tag: KeyTag?, val savedAt: Long, val data: String)

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Single.defer reads the preference at each subscription, so a resubscribe sees entries saved
     * since.
     */
    override fun <T> getCachedData(
        tag: KeyTag?,
        key: String,
        typeToken: Type,
        expirationTime: ExpirationTime,
        onFetch: () -> Single<T>
    ): Single<T> = Single.defer {
        val entry = readEntry(key)
        if (entry != null && !entry.isExpired(expirationTime)) {
            Single.just(gson.fromJson<T>(entry.data, typeToken))
        } else {
            // A failed fetch leaves the old entry untouched.
            onFetch().doOnSuccess { save(tag, key, it) }
        }
    }

    override fun <T> getCachedData(
        tag: KeyTag,
        key: String,
        typeToken: Type,
        expirationTime: ExpirationTime
    ): CacheData<T> {
        // Data past its time is still returned, as Expired.
        val entry = readEntry(key) ?: return CacheData.NoData
        val data: T = gson.fromJson(entry.data, typeToken)
        return if (entry.isExpired(expirationTime)) CacheData.Expired(data) else CacheData.Fresh(data)
    }

    override fun <T> cacheData(tag: KeyTag, key: String, data: T) = save(tag, key, data)

    override fun clearCacheByTags(vararg tags: KeyTag) {
        val editor = prefs.edit()
        entriesWith(tags).forEach { (key, _) -> editor.remove(key) }
        editor.apply()
    }

    override fun expireCacheByTags(vararg tags: KeyTag) {
        val editor = prefs.edit()
        entriesWith(tags).forEach { (key, entry) ->
            editor.putString(key, gson.toJson(Entry(entry.tag, 0L, entry.data)))
        }
        editor.apply()
    }

    override fun clearCacheByKey(key: String) = prefs.edit().remove(key).apply()

    private fun save(tag: KeyTag?, key: String, data: Any?) =
        prefs.edit().putString(key, gson.toJson(Entry(tag, System.currentTimeMillis(), gson.toJson(data)))).apply()

    private fun readEntry(key: String): Entry? = prefs.getString(key, null)?.let { gson.fromJson(it, Entry::class.java) }

    private fun entriesWith(tags: Array<out KeyTag>) =
        prefs.all.keys.mapNotNull { key -> readEntry(key)?.takeIf { it.tag in tags }?.let { key to it } }

    /**
     * The limit itself counts as expired: ExpirationTime(1, HOURS) is 3,600,000 ms, so an entry
     * saved exactly that long ago is stale. A save time of 0 is stale for any limit up to now.
     */
    private fun Entry.isExpired(expirationTime: ExpirationTime) =
        System.currentTimeMillis() - savedAt >= expirationTime.unit.toMillis(expirationTime.time.toLong())

    private companion object {
        const val PREFS_NAME = "quanolio_cache"
    }
}
