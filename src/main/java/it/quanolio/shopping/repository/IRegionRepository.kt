/*
 * Supplies the regions that BluetoothCheckInManager matches each discovered beacon against.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.monitoring.Region

interface IRegionRepository {
    fun clearCache()
    fun getRegions(): Single<List<Region>>
}
