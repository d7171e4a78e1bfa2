/*
 * Serves the guest's action triggers from the cache manager, fetching from the consumer API when
 * the cached list is missing or older than one hour. Two lists are kept under separate keys: plain
 * triggers and triggers with codes. Both are tagged LOYALTY_BALANCE, so clearing that tag drops
 * both, whether through invalidateCache or elsewhere, as a region check-in does.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import java.util.concurrent.TimeUnit

class ActionTriggersRepository(
    private val cacheManager: ICacheManager,
    private val consumerApi: ConsumerApi
) : IActionTriggersRepository {

    /**
     * Gson type token for List<ActionTrigger>, built once and shared by both lookups so cached
     * JSON is read back as that generic list.
     */
    private val actionTriggerTypeToken = object : TypeToken<List<ActionTrigger>>() {}.type

    override fun getActionTriggers(): Single<List<ActionTrigger>> {
        // The null-type filter runs on the result after the cache lookup, so it applies on every
        // call, whether the data came from the cache or the API.
        return cacheManager.getCachedData(
            KeyTag.LOYALTY_BALANCE,
            ACTIONS_CACHE_KEY,
            actionTriggerTypeToken,
            ExpirationTime(1, TimeUnit.HOURS),
            consumerApi::actionTriggersGet
        ).map { atList -> atList.filter { at -> at.type != null } }
    }

    /**
     * Unlike getActionTriggers, entries with a null type are kept here.
     */
    override fun getActionTriggersWithCodes(): Single<List<ActionTrigger>> {
        return cacheManager.getCachedData(
            KeyTag.LOYALTY_BALANCE,
            ACTIONS_WITH_CODES_CACHE_KEY,
            actionTriggerTypeToken,
            ExpirationTime(1, TimeUnit.HOURS),
            consumerApi::actionTriggersWithCodes
        )
    }

    /**
     * The clear runs when the Completable is subscribed, not when this method is called.
     */
    override fun invalidateCache(): Completable =
        Completable.fromAction { cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE) }

    private companion object {
        const val ACTIONS_CACHE_KEY = "actions_cache_key"
        const val ACTIONS_WITH_CODES_CACHE_KEY = "actions_with_codes_cache_key"
    }
}
