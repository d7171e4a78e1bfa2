/*
 * Data layer for the category-following screen. It reads categories from the local Realm database,
 * hands follow and unfollow to a subscriptions manager, and records analytics through `Events`. It
 * also sends the final selection to the consumer API. Koin resolves the manager, the API and the
 * guest repository lazily, so each is fetched from the container on first use.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import responses.FollowCategoriesResponse

import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FollowCategoriesInteractor : BaseRxInteractor(), FollowCategoriesContract.Interactor,
    KoinComponent {

    private val subscriptionsManager: IShopSubscriptionsManager by lazy { get() }

    private val consumerApi: ConsumerApi by lazy { get() }

    private val guestRepository: IGuestRepository by lazy { get() }

    /**
     * Returns every stored category sorted ascending by its `name` field, as `RealmResults` typed
     * as `List`.
     */
    override fun getShopCategories(): List<ShopCategory> =
        QuanolioRealm.getRealm()
            .where(ShopCategory::class.java)
            .findAll()
            .sort("name")

    override fun logStartView(screen: AnalyticsEvent.ScreenEnum) = Events.startView(screen)

    override fun logStopView(screen: AnalyticsEvent.ScreenEnum) = Events.stopView(screen)

    override fun subscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        subscriptionsManager.followCategory(categoryId, screen)
    }

    override fun unsubscribeCategory(categoryId: Int, screen: AnalyticsEvent.ScreenEnum) {
        subscriptionsManager.unfollowCategory(categoryId, screen)
    }

    override fun logSubscribedCategories(
        guestId: Int,
        subscribedCategories: String
    ): Single<FollowCategoriesResponse> {
        // The analytics event is logged synchronously at call time, whether or not the returned
        // `Single` is ever subscribed or succeeds.
        Events.categoriesSubscribed(subscribedCategories)
        return consumerApi.followCategories(LogSubscriptionsRequest(subscribedCategories, guestId))
    }

    /**
     * Null when the repository has no local guest, and also when `getLocalGuest` returns one with
     * a null id.
     */
    override fun getGuestId(): Int? = guestRepository.getLocalGuest()?.id
}
