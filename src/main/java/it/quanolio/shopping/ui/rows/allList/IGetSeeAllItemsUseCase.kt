/*
 * Loads the items of a see-all list, described by its ListFragmentData, as one Single.
 */
package it.quanolio.shopping.ui.rows.allList

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.ListFragmentData

interface IGetSeeAllItemsUseCase {
    operator fun invoke(data: ListFragmentData): Single<List<RowItem>>
}
