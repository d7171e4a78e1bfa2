/*
 * Hosts the shop directory as a passive view. Every user action becomes a UiEvent pushed into a
 * ReplaySubject that ShopPresenter reads through uiEvents, and the presenter answers by calling
 * the show, expand and arrow methods. One RecyclerView switches between the category adapter and a
 * flat ShopRecyclerViewAdapter, depending on which data the presenter delivers. Each onViewCreated
 * builds a fresh subject and then a fresh presenter, attaches the presenter and only then sends
 * the first load event; onDestroyView sends OnDestroyView before detaching.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import io.realm.OrderedRealmCollection

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.factory.strategies.ui.uistrategy.shops.ShopListViewType
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.ShopRecyclerViewAdapter
import it.quanolio.shopping.ui.shops.viper.ShopContract
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.ShopPresenter
import it.quanolio.shopping.ui.shops.viper.view.adapter.ShopCategoryAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.shop.ShopListItemManager

import org.koin.android.ext.android.inject

/**
 * The shop directory: categories of active shops with their shops (or one list of shops, when the
 * argument LIST_VIEW_TYPE says SHOP_LIST). Leaving it sends new follows to the server.
 */
class ShopFragment : Fragment(), ShopContract.View {

    /**
     * The analytics screen given both to the presenter and to the flat list adapter.
     */
    private val screen = AnalyticsEvent.ScreenEnum.SHOPS

    private val subscriptionsManager: IShopSubscriptionsManager by inject()

    /**
     * Replays to late subscribers: the presenter subscribes on a background thread, after the
     * first events may have been sent.
     */
    private var events = ReplaySubject.create<UiEvent>()

    private lateinit var presenter: ShopPresenter

    private lateinit var shopsList: RecyclerView

    /**
     * The lambda reads the events property on every call, so taps after the view is recreated go
     * into the current subject, not into one from an earlier view.
     */
    private val categoryAdapter = ShopCategoryAdapter(ShopListItemManager()) { events.onNext(it) }

    override val uiEvents: Observable<UiEvent>
        get() = events

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.shop_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new subject for each view, because a reused one would replay the previous view's
        // events, its load event and OnDestroyView included, to the new presenter.
        events = ReplaySubject.create()
        shopsList = view.findViewById(R.id.rv_shops)
        shopsList.layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<View>(R.id.ll_shop_expand_all).setOnClickListener {
            // hasExpandedItems is read at tap time, so the event carries the state before the
            // toggle, as ShopEvent expects.
            events.onNext(ShopEvent.ToggleExpansionForList(hasExpandedItems()))
        }
        // The presenter is made after the subject is replaced, so uiEvents already returns this
        // view's subject when it attaches.
        presenter = ShopPresenter(screen)
        presenter.attachView(this)
        // Missing arguments or a missing key fall back to CATEGORIES_COLLAPSED; a string naming no
        // ShopListViewType makes valueOf throw.
        val listType = getArgs().getString(LIST_VIEW_TYPE)?.let { ShopListViewType.valueOf(it) }
            ?: ShopListViewType.CATEGORIES_COLLAPSED
        // SHOP_LIST asks for the flat list; every other type asks for categories and carries the
        // type, e.g. CATEGORIES_COLLAPSED.
        events.onNext(
            if (listType == ShopListViewType.SHOP_LIST) ShopEvent.LoadShopListData
            else ShopEvent.LoadShopCategoriesData(listType)
        )
    }

    override fun onDestroyView() {
        // Sent while the presenter is still attached, so it can still receive it.
        events.onNext(ShopEvent.OnDestroyView)
        presenter.detachView(false)
        super.onDestroyView()
    }

    /**
     * Returns the activity instead of the fragment's nullable context; requireActivity throws when
     * the fragment is not attached.
     */
    override fun getContext(): Context = requireActivity()

    /**
     * An empty Bundle is returned when no arguments were set, so callers never get null.
     */
    override fun getArgs(): Bundle = arguments ?: Bundle()

    override fun showShopCategories(categories: List<CategoryItem>) {
        // The setter already notifies; setting the adapter again puts the categories back if the
        // flat list was showing.
        categoryAdapter.categories = categories
        shopsList.adapter = categoryAdapter
    }

    override fun showShopList(shopList: OrderedRealmCollection<Shop>) {
        // A new adapter on every call; updateData is passed so it can ask this list to redraw.
        shopsList.adapter = ShopRecyclerViewAdapter(requireActivity(), screen, shopList, ::updateData, subscriptionsManager)
    }

    override fun hideExpandAllButton() {
        requireView().findViewById<View>(R.id.ll_shop_expand_all).visibility = View.GONE
    }

    override fun expandAll() = categoryAdapter.setAllExpanded(true)

    override fun collapseAll() = categoryAdapter.setAllExpanded(false)

    override fun hasExpandedItems(): Boolean = categoryAdapter.hasExpandedItems()

    override fun showExpandedArrow() = showExpandAllState(expanded = true)

    override fun showCollapsedArrow() = showExpandAllState(expanded = false)

    private fun showExpandAllState(expanded: Boolean) {
        // The arrow turns 180 degrees when expanded, and the label then offers to collapse all.
        requireView().findViewById<ImageView>(R.id.iv_shop_expand_all_arrow).rotation = if (expanded) 180f else 0f
        requireView().findViewById<TextView>(R.id.tv_shop_expand_all)
            .setText(if (expanded) R.string.shop_collapse_all else R.string.shop_expand_all)
    }

    override fun updateData() {
        // Redraws whichever adapter is installed; with none set, nothing happens.
        shopsList.adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The name of a ShopListViewType; without it the categories start collapsed.
         */
        const val LIST_VIEW_TYPE = "list_view_type"
    }
}
