/*
 * Loads one post row item by id, as a Single emitting it once.
 */
package it.quanolio.shopping.domain.post

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetPostByIdUseCase {
    operator fun invoke(id: Int): Single<RowItem.Post>
}
