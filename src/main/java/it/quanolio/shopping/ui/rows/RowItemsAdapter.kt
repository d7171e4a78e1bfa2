/*
 * Renders each item as a single text label and reports clicks on loaded items with their
 * Loadable.Data wrapper. Posts show a formatted string with their id, activities, competitions and
 * rewards show their name, and extra shops show a fixed string. Replacing items redraws the whole
 * list.
 */
package it.quanolio.shopping.ui.rows

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * The items of a row or a see-all list; a placeholder shows empty and does nothing on a click.
 */
class RowItemsAdapter(
    private val onItemClicked: (Loadable.Data<RowItem>) -> Unit
) : RecyclerView.Adapter<RowItemsAdapter.ItemViewHolder>() {

    var items: List<Loadable<RowItem>> = emptyList()
        set(value) {
            field = value
            // This redraws every position without diffing, so each assignment rebinds all items.
            notifyDataSetChanged()
        }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.row_item_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = items[position]) {
            is Loadable.Data -> {
                holder.name.text = item.data.label(holder.itemView.context)
                holder.itemView.setOnClickListener { onItemClicked(item) }
            }
            is Loadable.LoadingObject -> {
                // Holders are recycled, so a placeholder must clear the text a data item left
                // behind.
                holder.name.text = ""
                // Without clearing the listener, a recycled holder would still open the item it
                // showed before.
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * This when is an expression with no else branch, so a new RowItem subtype needs a branch here
     * before the code compiles.
     */
    private fun RowItem.label(context: Context): String = when (this) {
        is RowItem.Post -> context.getString(R.string.row_item_post, id)
        is RowItem.Activity -> name
        is RowItem.Competition -> name
        is RowItem.Reward -> name
        is RowItem.ExtraShops -> context.getString(R.string.row_item_extra_shops)
    }
}
