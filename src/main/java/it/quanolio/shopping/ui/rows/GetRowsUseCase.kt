package it.quanolio.shopping.ui.rows

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.repository.IRowsRepository

/**
 * A screen's rows with their items: the rows, then the items of the rows that come without them
 * (Row.List, GET rows/content/{ids}). Each part is read from the cache while fresh, otherwise from
 * the server, which caches it again.
 */
class GetRowsUseCase(
    private val rowsRepository: IRowsRepository
) : IGetRowsUseCase {

    override operator fun invoke(urlDataBundle: RowsDataUrlBundle): Single<List<Row>> =
        Single.defer {
            val cached = rowsRepository.getInitialDataFromCache(urlDataBundle)
            if (cached is CacheData.Fresh) Single.just(cached.data) else rowsRepository.getInitialDataFromWeb(urlDataBundle)
        }.flatMap { rows ->
            val listRows = rows.filterIsInstance<Row.List>()
            if (listRows.isEmpty()) Single.just(rows)
            else getListRowsContent(urlDataBundle, listRows).map { content ->
                // A list row is replaced by its content row of the same id, keeping the order.
                rows.map { row -> content.firstOrNull { it.id == row.id } ?: row }
            }
        }

    private fun getListRowsContent(urlDataBundle: RowsDataUrlBundle, listRows: List<Row.List>): Single<List<Row>> {
        val cached = rowsRepository.getListRowsDataFromCache(urlDataBundle)
        return if (cached is CacheData.Fresh) Single.just(cached.data) else rowsRepository.getListRowsDataFromWeb(urlDataBundle, listRows)
    }
}
