/*
 * Shows categories and their shops in one RecyclerView by flattening the category list into rows
 * on demand: each category, followed by its sub items while it is expanded. The expanded state
 * lives in the CategoryItem objects, so taps and setAllExpanded change it there and then redraw
 * everything with notifyDataSetChanged. Taps on a category, its follow-all label, a shop or a
 * shop's follow overlay are not handled here but passed to onEvent as ShopEvents.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.CategoryItem
import it.quanolio.shopping.ui.shops.viper.view.adapter.model.ShopItem
import it.quanolio.shopping.util.shop.ShopViewManager

/**
 * Lists categories, each followed by its shops while it is expanded. Taps become ShopEvents.
 */
class ShopCategoryAdapter(
    private val shopViewManager: ShopViewManager,
    private val onEvent: (UiEvent) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var categories: List<CategoryItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Recomputed on every read. For example, A expanded with two shops and B collapsed give [A,
     * A's shop 1, A's shop 2, B], so the count is 4 and B is at position 3.
     */
    private val rows: List<Any>
        get() = categories.flatMap { if (it.isExpanded) listOf(it) + it.subItems else listOf(it) }

    fun hasExpandedItems(): Boolean = categories.any { it.isExpanded }

    fun setAllExpanded(expanded: Boolean) {
        categories.forEach { it.isExpanded = expanded }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Any row that is not a CategoryItem is treated as a shop.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is CategoryItem) CATEGORY else SHOP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == CATEGORY) R.layout.shop_category_item else R.layout.shops_list_item
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // A bare holder; binding looks the child views up by id each time.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is CategoryItem -> bindCategory(holder.itemView, row)
            is ShopItem -> bindShop(holder.itemView, row)
        }
    }

    private fun bindCategory(view: View, item: CategoryItem) {
        view.findViewById<TextView>(R.id.tv_shop_category_name).text = item.category.name
        // Compares the live follow count with the number of shops, so a category with no shops
        // counts as all followed (0 equals 0).
        val allFollowed = item.numberOfFollowings == item.subItems.size
        view.findViewById<TextView>(R.id.tv_shop_category_follow).apply {
            setText(if (allFollowed) R.string.shop_category_unfollow_all else R.string.shop_category_follow_all)
            setOnClickListener {
                // numberOfFollowings is read when the label is tapped, not when the row is bound.
                onEvent(ShopEvent.UpdateCategoryFollowStateEvent(item.category, item.numberOfFollowings))
            }
        }
        view.findViewById<ImageView>(R.id.iv_shop_category_arrow).rotation = if (item.isExpanded) 180f else 0f
        view.setOnClickListener {
            // The flag flips before the redraw and the event, so ExpandCategoryEvent carries the
            // new state.
            item.isExpanded = !item.isExpanded
            notifyDataSetChanged()
            onEvent(ShopEvent.ExpandCategoryEvent(item.category, item.isExpanded))
        }
    }

    private fun bindShop(view: View, item: ShopItem) {
        shopViewManager.setupShopView(view, item.shop)
        view.findViewById<View>(R.id.iv_shop_logo).visibility = if (item.showLogo) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.follow_button_click_overlay).setOnClickListener {
            onEvent(ShopEvent.UpdateShopFollowStateEvent(item.shop))
        }
        view.setOnClickListener { onEvent(ShopEvent.ShopClickUiEvent(item.shop)) }
    }

    private companion object {
        const val CATEGORY = 0
        const val SHOP = 1
    }
}
