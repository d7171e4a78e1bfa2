/*
 * Contract for sending one edited demographic field and getting back the resulting action result.
 */
package it.quanolio.shopping.domain.demographics

import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField

interface IUpdateDemographicsItemUseCase {
    operator fun invoke(field: DynamicField): Single<ActionResult>
}
