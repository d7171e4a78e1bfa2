package it.quanolio.shopping.ui.base.detailsnav.viper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A details pager over row items handed to it as a JSON list (setData, before setupDataObjects),
 * each found by its id; opening and closing one is timed, and there is no middle button.
 */
abstract class SerializedItemsDetailsInteractor<T : Any>(
    private val listType: TypeToken<List<T>>,
    private val idOf: (T) -> Int
) : ViperDetailsInteractor<T>(), KoinComponent {

    private val gson: Gson by inject()

    private var serializedItems: String = "[]"

    fun setData(serializedItems: String) {
        this.serializedItems = serializedItems
    }

    override fun setupDataObjects(objectsIds: IntArray): Single<List<T>?> =
        Single.fromCallable<List<T>> { gson.fromJson(serializedItems, listType.type) }
            .doOnSuccess { dataObjectsList = it }

    override fun getDataObject(objectId: Int?): T? =
        dataObjectsList?.firstOrNull { idOf(it) == objectId }

    override fun logObjectDetailsClosed(currentObj: T) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: T) {
        Events.startSingle(newDataObj)
    }

    override fun shouldShowMiddleButton(currentObj: T) = false
}
