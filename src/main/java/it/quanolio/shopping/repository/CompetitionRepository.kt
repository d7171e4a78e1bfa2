/*
 * Loads competition lists through the cache manager and sends participation straight to the
 * consumer API. Competitions are cached per data URL under the SEE_ALL_COMPETITIONS tag for one
 * hour, so each distinct URL gets its own entry. Participation bypasses the cache entirely.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.sdk.models.Guest
import java.util.concurrent.TimeUnit

class CompetitionRepository(
    private val quanolioApi: IQuanolioApi,
    private val consumerApi: ConsumerApi,
    private val cacheManager: ICacheManager
) : ICompetitionRepository {

    override fun getCompetitions(dataUrl: String): Single<List<RowItem.Competition>> {
        // The type token is rebuilt on every call; it tells the cache how to deserialize the
        // stored list.
        val type = object : TypeToken<List<RowItem.Competition>>() {}.type

        return cacheManager.getCachedData(
            tag = KeyTag.SEE_ALL_COMPETITIONS,
            key = dataUrl,
            typeToken = type,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
            onFetch = { quanolioApi.getAllListCompetitions(dataUrl) }
        )
    }

    override fun participate(id: Int): Single<Guest> {
        // Sends the competition id as a one-key map body and returns the guest from the response;
        // no cache tag is cleared here.
        return consumerApi.participateCompetition(mapOf("id" to id))
    }
}
