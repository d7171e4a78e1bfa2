/*
 * Keeps the guest's dynamic demographic fields in the cache manager under one key and tag, and
 * reads or writes them through the consumer API. getDynamicDemographics refreshes the entry once
 * it is older than an hour. prefetchData and sendDemographics write the server's list straight
 * into the cache, while sendSingleDemographic clears the tag so the next read fetches anew.
 * getDynamicDemographicsLocal reads the same entry synchronously, with no network call.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.ActionResponse
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class DemographicsRepository(
    private val api: ConsumerApi,
    private val cacheManager: ICacheManager
) : IDemographicsRepository {

    /**
     * Shared type token, so every read deserializes the cached JSON as List<DynamicField>.
     */
    private val listType: Type = object : TypeToken<List<DynamicField>>() {}.type

    override fun getDynamicDemographics(): Single<List<DynamicField>> {
        return cacheManager.getCachedData(
            tag = KeyTag.DYNAMIC_DEMOGRAPHICS,
            key = DYNAMIC_DEMOGRAPHICS,
            typeToken = listType,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
            onFetch = { api.getDynamicDemographics() }
        )
    }

    override fun getDynamicDemographicsLocal(): List<DynamicField> {
        // Uses the lookup without onFetch and with a very long expiration, and accepts both fresh
        // and expired data, so any stored list is returned. Only a missing entry yields an empty
        // list.
        return when (val res = cacheManager.getCachedData<List<DynamicField>>(
            tag = KeyTag.DYNAMIC_DEMOGRAPHICS,
            key = DYNAMIC_DEMOGRAPHICS,
            typeToken = listType,
            expirationTime = ExpirationTime(9999, TimeUnit.DAYS)
        )) {
            is CacheData.Fresh<List<DynamicField>> -> res.data
            is CacheData.Expired<List<DynamicField>> -> res.data
            is CacheData.NoData -> emptyList()
        }
    }

    /**
     * True when at least one field has a null value; an empty list gives false.
     */
    override fun hasUnsetDemographicsFields(): Single<Boolean> {
        return getDynamicDemographics()
            .map { dfs -> dfs.map { it.value } }
            .map { vs -> vs.any { it == null } }
    }

    /**
     * Goes straight to the API without reading the cache, then stores the result; the Completable
     * discards the list itself.
     */
    override fun prefetchData(): Completable {
        return api.getDynamicDemographics()
            .doOnSuccess { cacheManager.cacheData(KeyTag.DYNAMIC_DEMOGRAPHICS, DYNAMIC_DEMOGRAPHICS, it) }
            .ignoreElement()
    }

    override fun sendDemographics(data: Map<String, String>): Single<List<DynamicField>> {
        return api.setDynamicDemographics(data)
            .doOnSuccess { cacheManager.cacheData(KeyTag.DYNAMIC_DEMOGRAPHICS, DYNAMIC_DEMOGRAPHICS, it) }
    }

    override fun sendSingleDemographic(field: DynamicField): Single<ActionResponse> {
        // Sends only this field's key and value as a one-entry map. The cache is cleared rather
        // than rewritten because the response is an ActionResponse, not the updated field list.
        val map = mapOf(field.key to field.value)
        return api.updateSingleDemographics(map)
            .doOnSuccess { cacheManager.clearCacheByTags(KeyTag.DYNAMIC_DEMOGRAPHICS) }
    }

    companion object {
        const val DYNAMIC_DEMOGRAPHICS = "dynamic_demographics"
    }
}
