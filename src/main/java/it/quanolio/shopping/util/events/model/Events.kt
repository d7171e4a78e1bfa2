/*
 * Gives Java and Kotlin callers static calls that build AnalyticsEvents and send them to the
 * IAggregateTracker looked up from Koin on each call. Screen and detail views are timed: a start
 * call stores the current elapsedRealtime under the viewed object, and the matching stop removes
 * it and logs one event with the elapsed whole seconds. Other calls log one event right away,
 * filling only the fields that event uses; the shop list calls log one event per shop.
 */
package it.quanolio.shopping.util.events.model

import android.os.SystemClock

import org.koin.java.KoinJavaComponent

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.AnalyticsEvent.TypeEnum
import it.quanolio.shopping.util.events.IEventsLogger

/**
 * Static entry to analytics for screens and Java code: each call builds an event and hands it to
 * the app's IAggregateTracker.
 */
object Events {

    /**
     * Looked up on every access rather than held, so Koin must be started before the first event
     * is logged.
     */
    private val tracker: IAggregateTracker
        get() = KoinJavaComponent.get(IAggregateTracker::class.java)

    /**
     * Start time of every open view (a screen or a shown object), by what is viewed.
     */
    private val viewStarts = HashMap<Any, Long>()

    /**
     * fill runs on the new event before it is tracked; screen stays null unless a caller passes
     * one.
     */
    private fun track(type: TypeEnum, screen: ScreenEnum? = null, fill: AnalyticsEvent.() -> Unit = {}) {
        tracker.trackEvent(AnalyticsEvent(type, screen).apply(fill))
    }

    @Synchronized
    private fun startTiming(viewed: Any) {
        // A repeated start for the same key overwrites the earlier time, so the view is timed from
        // the latest start.
        viewStarts[viewed] = SystemClock.elapsedRealtime()
    }

    /**
     * Seconds since the view started, or null (and nothing is logged) when it was not started.
     */
    @Synchronized
    private fun stopTiming(viewed: Any): Long? =
        viewStarts.remove(viewed)?.let { (SystemClock.elapsedRealtime() - it) / 1000 }

    @JvmStatic
    fun appStart() = track(TypeEnum.APP_START)

    /**
     * Screens and detail objects share one map, keyed here by the ScreenEnum constant, so each
     * screen has at most one running view.
     */
    @JvmStatic
    fun startView(screen: ScreenEnum) = startTiming(screen)

    @JvmStatic
    fun stopView(screen: ScreenEnum) {
        val seconds = stopTiming(screen) ?: return
        track(TypeEnum.VIEWED_SCREEN, screen) { setDuration(seconds) }
    }

    /**
     * dataObject is the shop, reward or voucher shown in a details screen.
     */
    @JvmStatic
    fun startSingle(dataObject: Any) = startTiming(dataObject)

    @JvmStatic
    fun stopSingle(dataObject: Any) {
        // The map finds the entry by equals and hashCode, so stopSingle needs the same object, or
        // an equal one, that startSingle got.
        val seconds = stopTiming(dataObject) ?: return
        track(TypeEnum.VIEWED_DETAILS) {
            // Shops and rewards add their id and name; any other object logs only its class's
            // simple name and no entity id.
            when (dataObject) {
                is Shop -> { setEntityId(dataObject.id); setName(dataObject.name) }
                is RowItem.Reward -> { setEntityId(dataObject.id); setName(dataObject.name) }
                else -> setName(dataObject.javaClass.simpleName)
            }
            setDuration(seconds)
        }
    }

    /**
     * JvmOverloads gives Java callers simpleEvent(type) as well, which logs with no screen.
     */
    @JvmStatic
    @JvmOverloads
    fun simpleEvent(type: TypeEnum, screen: ScreenEnum? = null) = track(type, screen)

    @JvmStatic
    fun simpleEvent(skipType: AnalyticsEvent.SkipType) = track(TypeEnum.SKIPPED) { setDetail(skipType.name) }

    /**
     * subscribedCategories is the comma separated list of category ids.
     */
    @JvmStatic
    fun categoriesSubscribed(subscribedCategories: String) =
        track(TypeEnum.SUBSCRIBED_TO_CATEGORIES) { setName(subscribedCategories) }

    /**
     * updatedForm names the changed fields, comma separated.
     */
    @JvmStatic
    fun savedProfile(updatedForm: String) = track(TypeEnum.SAVED_PROFILE) { setName(updatedForm) }

    @JvmStatic
    fun introShopsSubscribed(subscriptionsManager: IShopSubscriptionsManager) =
        track(TypeEnum.SUBSCRIBED_TO_INTRO_SHOPS) {
            // Lists the ids of the shops followed when this is called, comma separated, for
            // example 3,8,12.
            setName(subscriptionsManager.getSubscribedShops().joinToString(",") { it.id.toString() })
        }

    @JvmStatic
    fun expandCategory(shopCategory: ShopCategory) = track(TypeEnum.EXPANDED_CATEGORY) {
        setEntityId(shopCategory.id)
        setName(shopCategory.name)
    }

    @JvmStatic
    fun collapseCategory(shopCategory: ShopCategory) = track(TypeEnum.COLLAPSED_CATEGORY) {
        setEntityId(shopCategory.id)
        setName(shopCategory.name)
    }

    @JvmStatic
    fun expandAll() = track(TypeEnum.EXPANDED_ALL_CATEGORIES)

    @JvmStatic
    fun collapseAll() = track(TypeEnum.COLLAPSED_ALL_CATEGORIES)

    /**
     * The detail enum's name goes into detail, and shop id and name say which shop it was.
     */
    @JvmStatic
    fun clickedShopDetail(shop: Shop, detail: AnalyticsEvent.DetailEnum) = track(TypeEnum.CLICKED_SHOP_DETAIL) {
        setEntityId(shop.id)
        setName(shop.name)
        setDetail(detail.name)
    }

    @JvmStatic
    fun dismissedPrivacyAgreement() = track(TypeEnum.DISMISSED_PRIVACY_AGREEMENT)

    @JvmStatic
    fun loggedOut() = track(TypeEnum.LOGGED_OUT)

    /**
     * The same event as IEventsLogger.logEarnedPoints, for Java callers.
     */
    @JvmStatic
    fun earnedPoints(
        points: Int,
        earnedPointsType: AnalyticsEvent.EarnedPointsType,
        totalPoints: Int,
        entityId: Int?,
        name: String?
    ) = KoinJavaComponent.get<IEventsLogger>(IEventsLogger::class.java)
        .logEarnedPoints(points, totalPoints, earnedPointsType, entityId, name)

    /**
     * One event per shop, as following a category follows each of its shops.
     */
    @JvmStatic
    fun subscribeToShops(shops: List<Shop>, screen: ScreenEnum) = shops.forEach { subscribedToShop(it, screen) }

    @JvmStatic
    fun subscribeToShopCategory(shopCategory: ShopCategory, screen: ScreenEnum) =
        track(TypeEnum.SUBSCRIBED_TO_SHOP_CATEGORY, screen) {
            setEntityId(shopCategory.id)
            setName(shopCategory.name)
        }

    /**
     * Also called by subscribeToShops for each shop, so following many shops at once yields many
     * events.
     */
    @JvmStatic
    fun subscribedToShop(shop: Shop, screen: ScreenEnum) = track(TypeEnum.SUBSCRIBED_TO_SHOP, screen) {
        setEntityId(shop.id)
        setName(shop.name)
    }

    /**
     * Each shop gets its own UNSUBSCRIBED_FROM_SHOP event with the same screen; an empty list logs
     * nothing.
     */
    @JvmStatic
    fun unsubscribeFromShops(shops: List<Shop>, screen: ScreenEnum) = shops.forEach { unsubscribedToShop(it, screen) }

    @JvmStatic
    fun unsubscribeToShopCategory(shopCategory: ShopCategory, screen: ScreenEnum) =
        track(TypeEnum.UNSUBSCRIBED_FROM_SHOP_CATEGORY, screen) {
            setEntityId(shopCategory.id)
            setName(shopCategory.name)
        }

    @JvmStatic
    fun unsubscribedToShop(shop: Shop, screen: ScreenEnum) = track(TypeEnum.UNSUBSCRIBED_FROM_SHOP, screen) {
        setEntityId(shop.id)
        setName(shop.name)
    }
}
