/*
 * Backs the shops screen. It reads active shops and their categories from the injected Realm,
 * sorted by name, and turns follow clicks into calls on the subscriptions manager. It also reports
 * analytics events. Pending subscriptions travel in two steps: getNewSubscriptions collects them
 * while the NewSubscriptions preference is set, and sendSubscriptions puts them to the API and
 * then clears that flag.
 */
package it.quanolio.shopping.ui.shops.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.schedulers.Schedulers
import io.realm.OrderedRealmCollection
import io.realm.Realm

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import logging.ErrorLogger

class ShopInteractor : BaseRxInteractor(), KoinComponent, ShopContract.Interactor {
    private val realm by inject<Realm>()
    private val guestRepository by inject<IGuestRepository>()
    private val quanolioApi by inject<IQuanolioApi>()
    private val subscriptionsManager by inject<IShopSubscriptionsManager>()

    /**
     * Runs the same query as loadShops; findAll returns Realm results bound to the injected realm
     * instance.
     */
    override fun getAllActiveShops(): MutableList<Shop> = realm
        .where(Shop::class.java)
        .equalTo("active", true)
        .sort("name")
        .findAll()


    override fun getNewSubscriptions(): Pair<Int?, List<IdWrapper>> {
        // A missing key reads as false, giving (null, empty list). When the flag is set, the guest
        // id can still be null if there is no local guest.
        return if (SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, false)) {
            Pair<Int?, List<IdWrapper>>(
                guestRepository.getLocalGuest()?.id,
                subscriptionsManager.getSubscribedShops().map { IdWrapper(it.id) }
            )
        } else {
            Pair<Int?, List<IdWrapper>>(null, emptyList())
        }

    }

    override fun handleShopCategoryClick(shopCategory: ShopCategory, allFollowed: Boolean, screenEnum: AnalyticsEvent.ScreenEnum): Pair<ShopCategory?, Boolean?> {

        // A category not all followed is followed on click and an all-followed one unfollowed; the
        // Boolean is the new follow state.
        return if (!allFollowed){

            subscriptionsManager.followCategory(shopCategory.id, screenEnum)
             Pair(shopCategory, true)
        }else{
            subscriptionsManager.unfollowCategory(shopCategory.id, screenEnum)
             Pair(shopCategory, false)
        }
    }

    override fun handleShopClick(shop: Shop, screen: AnalyticsEvent.ScreenEnum) {

        // Whether this follows or unfollows is decided by the manager from its current state;
        // nothing is returned to the caller.
        subscriptionsManager.toggleShopFollowing(shop.id, screen)
    }

    override fun loadShopCategories(): List<ShopCategory> {

        // This is a link query, so a category matches when at least one of its linked shops is
        // active.
        return realm.where(ShopCategory::class.java)
            .equalTo("shops.active", true)
            .sort("name")
            .findAll()
    }


    override fun loadShops():OrderedRealmCollection<Shop> {

        return realm
            .where(Shop::class.java)
            .equalTo("active", true)
            .sort("name")
            .findAll()
    }

    override  fun logIntroShopsSubscribed() {

        Events.introShopsSubscribed(subscriptionsManager)
    }

    override fun logShopFollowSkipEvent() {
        Events.simpleEvent(AnalyticsEvent.SkipType.SHOP_FOLLOW)
    }

    override fun sendSubscriptions(guestId: Int, subscribedShopIds: List<IdWrapper>) {

        // Runs on the io scheduler. The flag is cleared only inside the subscribeSafe callback, so
        // until that runs, getNewSubscriptions keeps returning the same pending ids.
        quanolioApi.guestsIdRelationshipsSubscriptionsPutSingle(guestId, subscribedShopIds)
        .subscribeOn(Schedulers.io())
        .subscribeSafe {
            SharedPrefs.put(SharedPrefs.Key.NewSubscriptions, false)
        }
    }

    override fun trackCategoryExpandEvent(shopCategory: ShopCategory, isExpanded: Boolean) {


        ErrorLogger.log("tracking expanded $isExpanded")

        // True logs an expand event for this category and false a collapse event.
        if (isExpanded) {
            Events.expandCategory(shopCategory)
        } else {
            Events.collapseCategory(shopCategory)
        }
    }

    override fun trackExpandAllEvent(hasExpandedItems: Boolean)
    {
        // The choice is inverted: with no expanded items the action is expand-all, so false logs
        // expandAll and true logs collapseAll.
        if (!hasExpandedItems) {
            Events.expandAll()
        } else {
            Events.collapseAll()
        }
    }


}
