/*
 * Loads the local guest's vouchers as VoucherDetails, caches them in dataObjectsList and serves
 * the details pager from that cache. It also logs open and close events and prefetches images.
 * setupDataObjects must succeed before getDataObject can find anything, because lookups only read
 * the cached list.
 */
package it.quanolio.shopping.ui.vouchers.details

import io.reactivex.Single
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VoucherDetailsInteractor : ViperDetailsInteractor<VoucherDetails>(), VoucherDetailsContract.Interactor, KoinComponent {

    private val guestRepository: IGuestRepository by inject()

    override fun setupDataObjects(objectsIds: IntArray): Single<List<VoucherDetails>> {
        // fromCallable defers the repository read until subscription. A missing local guest or a
        // null voucher list yields an empty list rather than an error.
        return Single.fromCallable { guestRepository.getLocalGuest()?.vouchers ?: emptyList() }
                .map { realmVouchers ->
                    realmVouchers.map {
                        VoucherDetails(it)
                    }
                }
                .doOnSuccess { dataObjectsList = it }
    }

    // Objects are identified by the hash code of their id.
    override fun getDataObject(objectId: Int?): VoucherDetails? {
        // This returns null when the list is not loaded yet, when objectId is null, or when no id
        // hash matches. If two ids share a hash, the first one in the list wins.
        return dataObjectsList?.firstOrNull { it.id.hashCode() == objectId }
    }

    override fun logObjectDetailsOpened(newDataObj: VoucherDetails) {
        Events.startSingle(newDataObj)
    }

    override fun logObjectDetailsClosed(currentObj: VoucherDetails) {
        Events.stopSingle(currentObj)
    }

    override fun prefetchObject(objToPrefetch: VoucherDetails) {
        ImageHelper.preFetchImage(objToPrefetch.imageUrl)
    }

    override fun shouldShowMiddleButton(currentObj: VoucherDetails): Boolean {
        return false
    }
}
