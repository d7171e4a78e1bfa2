/*
 * Shows shops from a Realm collection as a RecyclerView list, binding each row through
 * ShopListItemManager. Binding a row sets its view and attaches two click listeners: the follow
 * overlay toggles following through the subscriptions manager and then refreshes that row's
 * button, and the row itself opens shop details. A data observer registered at construction
 * publishes the item count whenever the whole dataset is reported changed.
 */
package it.quanolio.shopping.ui.shops

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.shop.ShopDetailsNavigator
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.shop.ShopListItemManager
import it.quanolio.shopping.util.shop.ShopViewManager

import io.reactivex.subjects.PublishSubject

/**
 * [RecyclerView.Adapter] that can display a [Shop].
 */
class ShopRecyclerViewAdapter(
    private val activity: Activity,
    private val screen: AnalyticsEvent.ScreenEnum,
    shops: OrderedRealmCollection<Shop>,
    private val onFollowUpdated: () -> Unit,
    private val subscriptionsManager: IShopSubscriptionsManager
) : RealmRecyclerViewAdapter<Shop, ShopRecyclerViewAdapter.ShopHolder>(shops, true, true), ShopViewManager {

    private val shopListItemManager = ShopListItemManager()

    /**
     * Emits the item count after each full dataset change so that observers can, for example, show
     * an empty state when it emits 0.
     */
    val datasetUpdatedObservable = PublishSubject.create<Int>()

    /**
     * onChanged fires only for whole-dataset notifications, not for item or range notifications,
     * so only those produce an emission.
     */
    private val changesObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()

            datasetUpdatedObservable.onNext(itemCount)
        }
    }

    init {
        registerAdapterDataObserver(changesObserver)
    }

    private fun followListener(holder: ShopHolder) {
        // The shop is read once at bind time and captured, so the click acts on the shop bound to
        // this row at that moment rather than looking it up again.
        val item = data!![holder.adapterPosition]
        holder.vFollowClickOverlay.setOnClickListener {
            handleFollowClick(item)
            updateFollowButton(holder.itemView, item)
        }
    }

    private fun handleFollowClick(shop: Shop) {
        subscriptionsManager.toggleShopFollowing(shop.id, screen)
        // Runs after the toggle so the owner can react to the new follow state.
        onFollowUpdated()
    }

    private fun shopClickListener(holder: ShopHolder) {
        val item = data!![holder.adapterPosition]
        holder.itemView.isClickable = true
        holder.itemView.setOnClickListener {
            // The whole collection is passed along with the tapped shop, so the navigator can
            // choose between opening details and opening the shop posts.
            ShopDetailsNavigator(activity).openDetailsOrShopPosts(item, data!!)
        }
    }

    /**
     * If reading the collection throws IllegalStateException, the adapter reports zero items and
     * the list renders empty instead of crashing.
     */
    override fun getItemCount(): Int {
        try {
            return data!!.size
        } catch (e: IllegalStateException) {
            // data not readable: report no items
        }
        return 0
    }

    override fun onBindViewHolder(holder: ShopHolder, position: Int) {
        val shop = data!![position]
        holder.bind(shop)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.shops_list_item,
            parent, false
        )
        return ShopHolder(view)
    }

    /**
     * IDs follow the position, not the shop. For example, whichever shop sits at position 3 gets
     * ID 3.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun setupShopView(view: View, shop: Shop) {
        this.shopListItemManager.setupShopView(view, shop)
    }

    override fun updateFollowButton(view: View, shop: Shop) {
        this.shopListItemManager.updateFollowButton(view, shop)
    }

    /**
     * Inner class so that bind can reach the adapter's view setup and its listener helpers.
     */
    inner class ShopHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        private var tvShopName: TextView = mView.findViewById(R.id.tv_shop_title)
        var tvFollowing: TextView = mView.findViewById(R.id.tv_shop_follow)
        var ivShopFollow: ImageView = mView.findViewById(R.id.iv_shop_check_mark)
        var ivShopLogo: ImageView = mView.findViewById(R.id.iv_shop_logo)
        var vFollowClickOverlay: View = mView.findViewById(R.id.follow_button_click_overlay)

        /**
         * The view is set up before the listeners are attached, and each rebind replaces the
         * earlier listeners with ones for the new shop.
         */
        fun bind(shop: Shop) {
            setupShopView(mView, shop)
            followListener(this)
            shopClickListener(this)
        }
    }

}
