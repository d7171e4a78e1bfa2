/*
 * Turns the view's stream of UI events into shop-screen actions. Each private handler filters one
 * ShopEvent type from uiEvents, asks the interactor for data or tracking on the io scheduler, and
 * then updates the view or calls routing on the Android main thread. attachView builds all eleven
 * handlers from the same stream and registers their Disposables with addSubscription. The handlers
 * share only the interactor, the routing, the view and the Koin-injected mapper.
 */
package it.quanolio.shopping.ui.shops.viper

import androidx.annotation.NonNull

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * screenEnum is passed as eventScreenOrigin to both follow-state interactor calls, so follow
 * actions are tagged with the screen that created this presenter.
 */
class ShopPresenter(
    private val screenEnum: AnalyticsEvent.ScreenEnum
) : BaseRxPresenter<ShopContract.View, ShopContract.Interactor, ShopContract.Routing>(), ShopContract.Presenter, KoinComponent {

    /**
     * Resolved lazily through Koin on first use; it converts the interactor's category result into
     * what showShopCategories receives.
     */
    private val shopMapper: ShopCategoryMapper by inject()

    /**
     * Like the other handlers, this returns null when the stream is null. By Rx rules, an error
     * ends the chain, so later events of this type are no longer handled.
     */
    private fun introShopSubscribedEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.IntroShopsSubscribedEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({
                interactor.logIntroShopsSubscribed()
            }, {
                Timber.e(it, "an error occurred while logging intro shops event")
            })
    }

    private fun loadShopCategoriesEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.LoadShopCategoriesData::class.java)
            ?.map {
                // Pairs the requested list type with the mapped categories so the subscriber can
                // pick the expand or collapse state after rendering.
                it.listType to shopMapper.invoke(interactor.loadShopCategories())
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                view?.showShopCategories(it.second)
                // For example, CATEGORIES_EXPANDED shows the expanded arrow and then expands every
                // group. Any type other than the two category types hides the expand-all button.
                when (it.first) {
                    ShopListViewType.CATEGORIES_COLLAPSED -> {
                        view?.showCollapsedArrow()
                        view?.collapseAll()
                    }

                    ShopListViewType.CATEGORIES_EXPANDED -> {
                        view?.showExpandedArrow()
                        view?.expandAll()
                    }

                    else -> view?.hideExpandAllButton()
                }
            }, {
                Timber.e(it, "an error occurred while loading data")
            })
    }

    /**
     * The flat shop list has no category groups, so the expand-all button is hidden after the list
     * is shown.
     */
    private fun loadShopListEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.LoadShopListData::class.java)
            ?.map { interactor.loadShops() }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                view?.showShopList(it)
                view?.hideExpandAllButton()
            }, {
                Timber.e(it)
            })
    }

    private fun logCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ExpandCategoryEvent::class.java)
            ?.doOnNext {
                // Tracking runs in doOnNext before the map asks the view whether any group is
                // still expanded, so the event is logged even when the arrow update fails.
                interactor.trackCategoryExpandEvent(it.shopCategory, it.isExpanded)
            }
            ?.map { view?.hasExpandedItems() }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // Only a result of true shows the expanded arrow; any other result shows the
                // collapsed one.
                if (it == true) {
                    view?.showExpandedArrow()
                } else {
                    view?.showCollapsedArrow()
                }
            }, {
                Timber.e(it, "An error occurred while tracking category expand event")
            })
    }

    private fun sendSubscriptions(uiEvents: Observable<UiEvent>?): Disposable? {
        // Fires when the view is destroyed. getNewSubscriptions returns a pair, and pairs whose
        // first value is null are dropped by the filter, so the !! below only sees non-null
        // values.
        return uiEvents?.ofType(ShopEvent.OnDestroyView::class.java)
            ?.map {
                interactor.getNewSubscriptions()
            }
            ?.filter { it.first != null }
            ?.subscribeOn(Schedulers.io())
            ?.subscribeSafe {
                interactor.sendSubscriptions(it.first!!, it.second)
            }
    }

    /**
     * Pairs the clicked shop with the full list of active shops so routing can open the shop
     * together with that list.
     */
    private fun shopClickEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ShopClickUiEvent::class.java)
            ?.map { it.shop }
            ?.map { it to interactor.getAllActiveShops() }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                val shop = it.first
                val allActiveShops = it.second
                routing.openShop(shop, allActiveShops)
            }, {
                Timber.e(it, "an error occurred while opening shop")
            })
    }

    private fun shopFollowSkipEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.ShopFollowSkipEvent::class.java)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({
                interactor.logShopFollowSkipEvent()
            }, {
                Timber.e(it, "an error occurred while skipping shop follow event")
            })
    }

    private fun startSearchEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        // There is no subscribeOn or observeOn here, so routing.startSearch runs on whatever
        // thread uiEvents emits on.
        return uiEvents?.ofType(ShopEvent.StartSearchEvent::class.java)?.subscribe({
            routing.startSearch()
        }, {
            Timber.e(it, "an error occurred while starting search")
        })
    }

    // Handle expand all button click event
    private fun toggleExpansionForListUiEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        // The event's hasExpandedItems decides the direction: true collapses every group and shows
        // the collapsed arrow, false expands them all. The tracking call sees the same flag before
        // the view changes.
        return uiEvents?.ofType(ShopEvent.ToggleExpansionForList::class.java)
            ?.map { it.hasExpandedItems }
            ?.doOnNext { hasExpandedItems ->
                interactor.trackExpandAllEvent(hasExpandedItems)
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeBy({
                // With subscribeBy, this first positional lambda is the error handler, and the
                // trailing lambda handles each emitted flag.
                Timber.e(it)
            }) { hasExpandedItems ->
                if (hasExpandedItems) {
                    view?.collapseAll()
                    view?.showCollapsedArrow()
                } else {
                    view?.expandAll()
                    view?.showExpandedArrow()
                }
            }
    }

    private fun updateFollowStateCategoryEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        // allFollowed is true only when the follow count equals the number of active shops in the
        // category. For example, with 3 active shops, a count of 3 gives true and a count of 2
        // gives false.
        return uiEvents?.ofType(ShopEvent.UpdateCategoryFollowStateEvent::class.java)
            ?.map { (shopCategory, numberOfFollowings) ->
                interactor.handleShopCategoryClick(
                    category = shopCategory,
                    allFollowed = numberOfFollowings == shopCategory.activeShops.size,
                    eventScreenOrigin = screenEnum
                )
            }
            ?.doOnNext {
                    // The view refresh happens here in doOnNext, which leaves the subscriber's
                    // success callback with nothing to do.
                    view?.updateData()
                }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                // No-op
            }, {
                Timber.e(it, "an error occurred while subscribing from shop category")
            })
    }

    private fun updateFollowStateShopEvent(uiEvents: Observable<UiEvent>?): Disposable? {
        return uiEvents?.ofType(ShopEvent.UpdateShopFollowStateEvent::class.java)
            ?.map { it.shop }
            ?.map {
                // Toggles the follow state of a single shop. updateData then refreshes the view
                // after the interactor call returns.
                interactor.handleShopClick(
                    shop = it,
                    eventScreenOrigin = screenEnum
                )
            }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                view?.updateData()
            }, {
                Timber.e(it, "an error occurred while subscribing shop")
            })
    }

    @NonNull
    override fun createInteractor(): ShopContract.Interactor {
        // The interactor and the routing come from ShopContract.Module, while shopMapper comes
        // from Koin.
        return ShopContract.Module.interactor()
    }

    @NonNull
    override fun createRouting(): ShopContract.Routing {
        return ShopContract.Module.routing()
    }

    override fun attachView(view: ShopContract.View?) {
        // The base attach runs before any subscription is built.
        super.attachView(view)
        // Each handler subscribes separately to the same uiEvents stream and picks its own event
        // type. When the view is null, every entry passed to addSubscription is null.
        listOf(
            loadShopCategoriesEvent(view?.uiEvents),
            loadShopListEvent(view?.uiEvents),
            updateFollowStateCategoryEvent(view?.uiEvents),
            updateFollowStateShopEvent(view?.uiEvents),
            startSearchEvent(view?.uiEvents),
            shopClickEvent(view?.uiEvents),
            logCategoryEvent(view?.uiEvents),
            introShopSubscribedEvent(view?.uiEvents),
            shopFollowSkipEvent(view?.uiEvents),
            toggleExpansionForListUiEvent(view?.uiEvents),
            sendSubscriptions(view?.uiEvents)
        ).forEach { addSubscription(it) }
    }
}
