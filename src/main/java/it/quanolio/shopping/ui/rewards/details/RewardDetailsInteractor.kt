/*
 * Provides reward details from a JSON string given through setData. setupDataObjects parses that
 * string with an injected Gson into a list of rewards and stores it in dataObjectsList once the
 * Single succeeds. getDataObject then looks rewards up in that list by id. It also reports open
 * and close events to Events and prefetches each reward's mobile thumbnail. setData has to run
 * first, or reading the lateinit string throws UninitializedPropertyAccessException.
 */
package it.quanolio.shopping.ui.rewards.details

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Single

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@StabilityInferred(parameters = 0)
class RewardDetailsInteractor :
    ViperDetailsInteractor<RowItem.Reward>(),
    RewardDetailsContract.Interactor,
    KoinComponent {

    private val gson: Gson by inject()

    private lateinit var serializedItems: String

    override fun setData(serializedItems: String) {
        this@RewardDetailsInteractor.serializedItems = serializedItems
    }

    /**
     * Parsing runs eagerly when this method is called, not on subscription, so a malformed string
     * throws here instead of reaching the Single as an error.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Reward>?> {
        val deserializedItems: List<RowItem.Reward> =
            gson.fromJson(serializedItems, object : TypeToken<List<RowItem.Reward>>() {}.type)
        return Single.just(deserializedItems)
            .doOnSuccess { dataObjectsList = it }
    }

    /**
     * Scans the list linearly and returns the first reward with a matching id. It returns null
     * when nothing has been loaded yet or when no id matches.
     */
    override fun getDataObject(objectId: Int?): RowItem.Reward? {
        val dataObjectsList = dataObjectsList ?: return null

        for (i in dataObjectsList.indices) {
            if (objectId == dataObjectsList[i].id) {
                return dataObjectsList[i]
            }
        }

        return null
    }

    override fun logObjectDetailsClosed(currentObj: RowItem.Reward) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: RowItem.Reward) {
        Events.startSingle(newDataObj)
    }

    override fun prefetchObject(objToPrefetch: RowItem.Reward) {
        // Prefetches only when both urls and its mobile entry are non-null; otherwise it does
        // nothing.
        objToPrefetch.thumbnail.urls?.mobile?.also(ImageHelper::preFetchImage)
    }

    override fun shouldShowMiddleButton(currentObj: RowItem.Reward) = false
}
