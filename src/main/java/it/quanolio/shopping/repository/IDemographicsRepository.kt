/*
 * Declares access to demographic fields: remote and local reads, a prefetch, a check for unset
 * fields, and sending back either one field or a map of answers.
 */
package it.quanolio.shopping.repository

import io.reactivex.Completable
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResponse
import it.quanolio.shopping.api.model.demographics.DynamicField

interface IDemographicsRepository {
    fun hasUnsetDemographicsFields(): Single<Boolean>
    fun getDynamicDemographics(): Single<List<DynamicField>>
    fun prefetchData(): Completable
    fun getDynamicDemographicsLocal(): List<DynamicField>
    fun sendSingleDemographic(field: DynamicField): Single<ActionResponse>
    fun sendDemographics(answers: Map<String, String>): Single<List<DynamicField>>
}
