package it.quanolio.shopping.ui.rows.types.activities.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityDetailsInteractor :
    ViperDetailsInteractor<RowItem.Activity>(),
    ActivityDetailsContract.Interactor,
    KoinComponent {

    private val gson: Gson by inject()

    private var serializedItems: String = "[]"

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Activity>?> =
        Single.fromCallable<List<RowItem.Activity>> {
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Activity>>() {}.type)
        }.doOnSuccess { dataObjectsList = it }

    override fun getDataObject(objectId: Int?): RowItem.Activity? =
        dataObjectsList?.firstOrNull { it.id == objectId }

    override fun logObjectDetailsClosed(currentObj: RowItem.Activity) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Activity) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Activity) {
        // The server may send no picture.
        objToPrefetch.thumbnail?.urls?.mobile?.also(ImageHelper::preFetchImage)
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Activity) = false
}
