/*
 * Filters the given OptionListItems once, when the adapter is built, by calling each row's
 * isShown. It then binds icon, text and tap action by position in the filtered list. A row whose
 * condition changes later stays as it was until a new adapter is built, which MoreFragment does on
 * each resume.
 */
package it.quanolio.shopping.ui.more

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R

/**
 * Shows the rows of the list that are to be shown now, in the list's order.
 */
class OptionListItemsAdapter(
    private val context: Context,
    items: List<OptionListItem>,
) : RecyclerView.Adapter<OptionListItemsAdapter.OptionViewHolder>() {

    /**
     * Five items with the second hidden give four rows, and position 1 is then the third item.
     */
    private val shownItems = items.filter { it.isShown() }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.option_icon)
        val text: TextView = view.findViewById(R.id.option_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_option_list, parent, false))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = shownItems[position]
        holder.icon.setImageResource(item.icon)
        holder.text.text = item.text
        // The tap runs the row's own action; a row built without doOnClick does nothing.
        holder.itemView.setOnClickListener { item.onClick() }
    }

    override fun getItemCount() = shownItems.size
}
