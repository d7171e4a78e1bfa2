/*
 * Declares the VIPER contract for the shop categories screen. The presenter attaches to a View
 * that shows mapped categories or a shop list and exposes uiEvents. The Interactor returns
 * categories and shops from Realm and handles clicks, subscriptions and tracking, while Routing
 * opens search or a shop. The companion Module hands out the interactor or routing it already
 * holds, or else creates a new ShopInteractor or ShopRouting.
 */
package it.quanolio.shopping.ui.shops.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.Observable
import io.realm.OrderedRealmCollection

import it.quanolio.shopping.model.IdWrapper
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent

import com.mateuszkoslacz.moviper.iface.view.ViperView

interface ShopContract {

    interface Presenter: ViperPresenter<View> {
        override fun attachView(view: View?)
        override fun detachView(retainInstance: Boolean)
        override fun getName(): String
    }

    interface View: ViperView {

        override fun getContext(): Context

        fun showShopCategories(categories: List<CategoryItem>)
        /**
         * Takes an ordered Realm collection of shops, unlike showShopCategories, which takes the
         * mapped CategoryItem list.
         */
        fun showShopList(shopList: OrderedRealmCollection<Shop>)
        fun hideExpandAllButton()
        fun expandAll()
        fun collapseAll()
        fun hasExpandedItems(): Boolean
        fun showExpandedArrow()
        fun showCollapsedArrow()

        fun updateData()

        fun getArgs(): Bundle

        val uiEvents: Observable<UiEvent>

    }

    interface Routing: com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting<Activity> {
        override fun attach(parent: com.mateuszkoslacz.moviper.iface.view.ContextHolder)
        override fun detach(retainInstance: Boolean)
        fun getRelatedContext(): Context?
        fun isContextAttached(): Boolean

        fun startSearch()
        fun openShop(shop: Shop, shops: List<Shop>)
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)

        fun loadShopCategories(): List<ShopCategory>
        fun loadShops(): OrderedRealmCollection<Shop>

        /**
         * Both the pair and each of its parts are nullable, so callers must handle a missing
         * result as well as each missing part.
         */
        fun handleShopCategoryClick(
            category: ShopCategory,
            allFollowed: Boolean,
            eventScreenOrigin: AnalyticsEvent.ScreenEnum
        ): Pair<ShopCategory?, Boolean?>?

        fun handleShopClick(shop: Shop, eventScreenOrigin: AnalyticsEvent.ScreenEnum)
        fun getNewSubscriptions(): Pair<Int?, List<IdWrapper>>
        fun sendSubscriptions(guestId: Int, subscriptions: List<IdWrapper>)
        fun logIntroShopsSubscribed()
        fun logShopFollowSkipEvent()
        fun getAllActiveShops(): List<Shop>

        fun trackExpandAllEvent(hasExpandedItems: Boolean)
        fun trackCategoryExpandEvent(category: ShopCategory, isExpanded: Boolean)
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The Elvis operator reuses the instance held by BaseModule and creates a new
             * ShopInteractor only when none is set; this line does not store the new one.
             */
            override fun interactor() = interactor ?: ShopInteractor()
            override fun routing() = routing ?: ShopRouting()
        }
    }
}
