package it.quanolio.shopping.ui.rows.types.competitions.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionDetailsInteractor :
    ViperDetailsInteractor<RowItem.Competition>(),
    CompetitionDetailsContract.Interactor,
    KoinComponent {

    private val gson: Gson by inject()

    private var serializedItems: String = "[]"

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Competition>?> =
        Single.fromCallable<List<RowItem.Competition>> {
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Competition>>() {}.type)
        }.doOnSuccess { dataObjectsList = it }

    override fun getDataObject(objectId: Int?): RowItem.Competition? =
        dataObjectsList?.firstOrNull { it.id == objectId }

    override fun logObjectDetailsClosed(currentObj: RowItem.Competition) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Competition) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Competition) {
        // The server may send no picture.
        objToPrefetch.thumbnail?.urls?.mobile?.also(ImageHelper::preFetchImage)
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Competition) = false
}
