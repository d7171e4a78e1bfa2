/*
 * Stacks rows vertically, each holding its own horizontal RecyclerView of items. Every bind builds
 * a fresh RowItemsAdapter for that row. Item clicks pass both the item and its row, so the
 * navigator can page through that row. The see-all link is shown only when
 * RowsNavigator.seeAllScreen finds a screen for the row.
 */
package it.quanolio.shopping.ui.rows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * Rows one under the other, each with its title, "see all" when it has a see-all list, and its
 * items side by side. A placeholder row shows empty.
 */
class RowsAdapter(
    private val onItemClicked: (RowItem, Row.Items) -> Unit,
    private val onSeeAllClicked: (Row.Items) -> Unit
) : RecyclerView.Adapter<RowsAdapter.RowViewHolder>() {

    var rows: List<Loadable<Row.Items>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.row_title)
        val seeAll: View = view.findViewById(R.id.row_see_all)
        val items: RecyclerView = view.findViewById(R.id.row_items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val holder = RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row, parent, false))
        // The layout manager is set once per holder because holders are reused, while the nested
        // adapter is replaced on every bind.
        holder.items.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        return holder
    }

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        // A LoadingObject gives a null row, which leaves the title empty, hides see all, and shows
        // no items.
        val row = (rows[position] as? Loadable.Data)?.data
        holder.title.text = row?.title.orEmpty()
        holder.seeAll.visibility = if (row != null && RowsNavigator.seeAllScreen(row) != null) View.VISIBLE else View.GONE
        // The listener is reset on every bind so it targets the row bound now; on a placeholder it
        // does nothing.
        holder.seeAll.setOnClickListener { row?.let(onSeeAllClicked) }
        // A new adapter per bind means item clicks always report the row this holder currently
        // shows.
        holder.items.adapter = RowItemsAdapter { item -> row?.let { onItemClicked(item.data, it) } }.apply {
            // Row items are always wrapped as Data, so the nested list never shows placeholders.
            items = row?.items.orEmpty().map { Loadable.Data(it) }
        }
    }
}
