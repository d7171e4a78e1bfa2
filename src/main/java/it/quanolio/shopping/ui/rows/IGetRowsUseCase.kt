/*
 * Loads a screen's rows, given where they come from, as one Single.
 */
package it.quanolio.shopping.ui.rows

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Row

interface IGetRowsUseCase {
    operator fun invoke(urlDataBundle: RowsDataUrlBundle): Single<List<Row>>
}
