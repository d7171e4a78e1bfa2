package it.quanolio.shopping.ui.posts.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PostDetailsInteractor :
    ViperDetailsInteractor<RowItem.Post>(),
    PostDetailsContract.Interactor,
    KoinComponent {

    private val gson: Gson by inject()

    private var serializedItems: String = "[]"

    override fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Post>?> =
        Single.fromCallable<List<RowItem.Post>> {
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Post>>() {}.type)
        }.doOnSuccess { dataObjectsList = it }

    override fun getDataObject(objectId: Int?): RowItem.Post? =
        dataObjectsList?.firstOrNull { it.id == objectId }

    override fun logObjectDetailsClosed(currentObj: RowItem.Post) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Post) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Post) {
        // A post's page is loaded when it is shown; nothing to fetch ahead.
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Post) = false
}
