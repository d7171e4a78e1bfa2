/*
 * Returns opening hours through the cache manager, handing it a fixed key, a Gson list type, a
 * one-hour expiration and a fetch from the consumer API.
 */
package it.quanolio.shopping.domain.common.usecase

import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.model.OpeningHoursModel

import java.util.concurrent.TimeUnit

class GetOpeningHoursUseCase(
    private val cacheManager: ICacheManager,
    private val consumerApi: ConsumerApi
): IGetOpeningHoursUseCase {
    override fun invoke(): Single<List<OpeningHoursModel>> {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain List
        // class would lose to erasure, so cached data can be read back as OpeningHoursModel items.
        val typeToken = object : TypeToken<List<OpeningHoursModel>>() {}.type
        return cacheManager.getCachedData(
            key = "opening_hours",
            typeToken = typeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
            onFetch = { consumerApi.getOpeningHours() }
        )
    }
}
