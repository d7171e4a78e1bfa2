package it.quanolio.shopping.repository

import io.reactivex.b
import io.reactivex.y_2
import it.quanolio.shopping.api.model.action.ActionResponse
import it.quanolio.shopping.api.model.demographics.DynamicField

interface IDemographicsRepository {
    fun hasUnsetDemographicsFields(): y_2<Boolean>
    fun getDynamicDemographics(): y_2<List<DynamicField>>
    fun prefetchData(): b
    /**
     * The only synchronous member here; the others return reactive types.
     */
    fun getDynamicDemographicsLocal(): List<DynamicField>
    fun sendSingleDemographic(field: DynamicField): y_2<ActionResponse>
    fun sendDemographics(answers: Map<String, String>): y_2<List<DynamicField>>
}
