/*
 * Loads one activity by id; GetActivityByIdUseCase asks ConsumerApi on each call.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetActivityByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Activity>
}
