/*
 * Each rows read comes in two forms: cache-only, giving CacheData that may be Fresh, Expired or
 * NoData, and from the web as a Single.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle

interface IRowsRepository {
    fun getInitialDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>>
    fun getInitialDataFromWeb(urlDataBundle: RowsDataUrlBundle): Single<List<Row>>
    fun getListRowsDataFromCache(urlDataBundle: RowsDataUrlBundle): CacheData<List<Row>>
    fun getListRowsDataFromWeb(urlDataBundle: RowsDataUrlBundle, listRows: List<Row.List>): Single<List<Row>>
}
