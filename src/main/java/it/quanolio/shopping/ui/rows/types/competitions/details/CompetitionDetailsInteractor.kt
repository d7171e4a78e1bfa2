/*
 * Reads competitions from a JSON list through its base class, which gets a Gson type token for the
 * list and a function giving each competition's id, and prefetches each competition's mobile
 * thumbnail.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import com.google.gson.reflect.TypeToken

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.SerializedItemsDetailsInteractor

class CompetitionDetailsInteractor :
    SerializedItemsDetailsInteractor<RowItem.Competition>(object : TypeToken<List<RowItem.Competition>>() {}, { it.id }),
    CompetitionDetailsContract.Interactor {

    // Nothing is fetched when the thumbnail, its urls or the mobile link is null.
    override fun prefetchObject(objToPrefetch: RowItem.Competition) {
        // The server may send no picture.
        objToPrefetch.thumbnail?.urls?.mobile?.also(ImageHelper::preFetchImage)
    }
}
