/*
 * Loads the shops for a details pager from Realm and keeps unmanaged copies in the inherited
 * dataObjectsList. It also logs open and close events and prefetches images for each shop.
 * getDataObject reads only that list, so setupDataObjects must succeed first.
 */
package it.quanolio.shopping.ui.shops.details

import io.reactivex.Single

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

class ShopDetailsInteractor : ViperDetailsInteractor<Shop>(), ShopDetailsContract.Interactor {

    override fun setupDataObjects(objectsIds: IntArray): Single<List<Shop>> {
        return Single
            .fromCallable {
                // Ids with no stored Shop are dropped by mapNotNull, so the result can be shorter
                // than objectsIds; for example, ids [3, 9] with only shop 3 stored give one shop.
                return@fromCallable objectsIds.asList()
                    .mapNotNull { QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", it).findFirst() }
            }
            .map { it: List<Shop> ->
                return@map QuanolioRealm.getRealm().copyFromRealm(it)
            }
            .doOnSuccess { dataObjectsList = it }
    }

    override fun logObjectDetailsOpened(newDataObj: Shop) {
        Events.startSingle(newDataObj)
    }

    override fun logObjectDetailsClosed(currentObj: Shop) {
        Events.stopSingle(currentObj)
    }

    override fun prefetchObject(objToPrefetch: Shop) {
        val thumbnailLogo = objToPrefetch.logo?.urls?.thumbnail
        val thumbnailCover = objToPrefetch.image?.urls?.mobile

        thumbnailLogo?.let { url -> ImageHelper.preFetchImage(url) }
        thumbnailCover?.let { url -> ImageHelper.preFetchImage(url) }
    }

    override fun getDataObject(objectId: Int?): Shop? {
        // Returns null while the list is unset or when no loaded shop has this id.
        return dataObjectsList?.firstOrNull { objectId == it.id }
    }

    override fun shouldShowMiddleButton(currentObj: Shop): Boolean {
        return false
    }

}
