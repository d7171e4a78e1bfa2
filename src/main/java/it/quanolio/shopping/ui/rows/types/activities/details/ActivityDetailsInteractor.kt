/*
 * Reads the activities from their JSON list through SerializedItemsDetailsInteractor, which
 * receives the list's element type and an item's id as its key. For each activity it prefetches
 * the mobile thumbnail.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import com.google.gson.reflect.TypeToken

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.SerializedItemsDetailsInteractor

class ActivityDetailsInteractor :
    SerializedItemsDetailsInteractor<RowItem.Activity>(object : TypeToken<List<RowItem.Activity>>() {}, { it.id }),
    ActivityDetailsContract.Interactor {

    override fun prefetchObject(objToPrefetch: RowItem.Activity) {
        // The server may send no picture.
        objToPrefetch.thumbnail?.urls?.mobile?.also(ImageHelper::preFetchImage)
    }
}
