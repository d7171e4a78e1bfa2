/*
 * Serves the region list through the cache manager, supplying a lambda that loads the regions from
 * the API, and lets callers drop the cached entry.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.monitoring.Region
import java.util.concurrent.TimeUnit

class RegionRepository(
    private val quanolioApi: IQuanolioApi,
    private val cacheManager: ICacheManager
) : IRegionRepository {
    override fun clearCache() {
        cacheManager.clearCacheByKey(REGIONS_CACHE_KEY)
    }

    override fun getRegions(): Single<List<Region>> {
        // Entries older than one hour count as expired. The TypeToken carries the List<Region>
        // generic type that the cache needs to deserialize the stored value.
        return cacheManager.getCachedData(
            key = REGIONS_CACHE_KEY,
            typeToken = object : TypeToken<List<Region>>() {}.type,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        ) {
            quanolioApi.getRegions()
        }
    }

    companion object {
        private const val REGIONS_CACHE_KEY = "regions_cache_key"
    }
}
