/*
 * Loads home rows in two steps: an initial row set for a location and id, then the contents of the
 * list rows. Each step has a cache reader and a web loader that stores its successful response
 * under the ROWS_DATA tag. Both cache keys join location, id and a fixed suffix, so the two steps
 * never share an entry.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle
import java.util.concurrent.TimeUnit

class RowsRepository(
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager,
) : IRowsRepository {

    /**
     * Example: location "it" and id "5" give "it5rowsResponse".
     */
    private fun getInitialResponseCacheKey(bundle: RowsDataUrlBundle) = bundle.location + bundle.id + INITIAL_ROW_RESPONSE_CACHE_KEY

    private fun getRowsResponseCacheKey(bundle: RowsDataUrlBundle) = bundle.location + bundle.id + LIST_ROW_RESPONSE_CACHE_KEY

    /**
     * A single TypeToken for List<Row>, shared by both cache readers for deserialization.
     */
    private val typeToken = object : TypeToken<List<Row>>() {}.type

    /**
     * Reads only the cache and never calls the network; entries expire after one hour.
     */
    override fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>> =
        cacheManager.getCachedData<List<Row>>(
            tag = KeyTag.ROWS_DATA,
            key = getInitialResponseCacheKey(urlDataBundle),
            typeToken = typeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS)
        )

    /**
     * The cache is written only on success, so a failed request leaves the previous entry in
     * place.
     */
    override fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle) =
        consumerApi.getInitialHomeRows(urlDataBundle.location, urlDataBundle.id)
            .doOnSuccess { rows ->
                cacheManager.cacheData(
                    KeyTag.ROWS_DATA,
                    getInitialResponseCacheKey(urlDataBundle),
                    rows
                )
            }

    override fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>> = cacheManager.getCachedData<List<Row>>(
        tag = KeyTag.ROWS_DATA,
        key = getRowsResponseCacheKey(urlDataBundle),
        typeToken = typeToken,
        expirationTime = ExpirationTime(1, TimeUnit.HOURS)
    )

    override fun getListRowsDataFromWeb(urlDataBundle: RowsDataUrlBundle, listRows: List<Row.List>): Single<List<Row>> {
        // Row ids are joined with commas, so ids 3 and 7 become "3,7". The cache key depends only
        // on the bundle, so a call with different listRows for the same bundle overwrites the same
        // entry.
        return consumerApi.getHomeRows(listRows.map { it.id }.joinToString(","))
            .doOnSuccess { rows ->
                cacheManager.cacheData(KeyTag.ROWS_DATA, getRowsResponseCacheKey(urlDataBundle), rows)
            }
    }

    /**
     * Both key builders still read these deprecated suffixes.
     */
    private companion object {
        @Deprecated("Let the cacheManager use the Tag and the passing key (id and location made them) to build the key.")
        const val INITIAL_ROW_RESPONSE_CACHE_KEY = "rowsResponse"

        @Deprecated("Let the cacheManager use the Tag and the passing key (id and location made them) to build the key.")
        const val LIST_ROW_RESPONSE_CACHE_KEY = "rowsContentResponse"
    }
}
