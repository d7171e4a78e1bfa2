package it.quanolio.shopping.domain.subscriptions

import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * Follow/unfollow shops and shop categories.
 */
interface IShopSubscriptionsManager {

    /**
     * @param screen - tracking value, needed to indicate screen from where the follow action is triggered
     */
    fun followCategory(id: Int, screen: AnalyticsEvent.ScreenEnum)

    /**
     * @param screen - tracking value, needed to indicate screen from where the follow action is triggered
     */
    fun followShop(id: Int, screen: AnalyticsEvent.ScreenEnum)

    /**
     * @return All followed shops.
     */
    fun getSubscribedShops(): List<Shop>

    /**
     * @return True, if is followed.
     */
    fun isFollowed(id: Int): Boolean

    /**
     * Updates only local cache of subscribed shops.
     */
    fun setSubscribedShops(shopIds: Set<Int>)

    /**
     * Toggle shop following state
     */
    fun toggleShopFollowing(id: Int, screen: AnalyticsEvent.ScreenEnum)

    /**
     * Removes category and all it shops from followed list.
     * @param screen - tracking value, needed to indicate screen from where the follow action is triggered
     */
    fun unfollowCategory(id: Int, screen: AnalyticsEvent.ScreenEnum)

    /**
     * Removes shop from followed list.
     * @param screen - tracking value, needed to indicate screen from where the follow action is triggered
     */
    fun unfollowShop(id: Int, screen: AnalyticsEvent.ScreenEnum)

}
