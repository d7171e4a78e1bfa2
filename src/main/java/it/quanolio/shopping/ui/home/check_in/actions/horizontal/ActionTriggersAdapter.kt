/*
 * Binds each ActionTriggerItemState to one card from item_action_trigger, by position. A card's
 * progress text, completed mark and information button appear only when its state calls for them.
 * Taps report only the position, so the caller maps it back to its own list.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R

/**
 * The action triggers side by side; a click on a card or on its information button gives the
 * card's position.
 */
class ActionTriggersAdapter(
    private val items: List<ActionTriggerItemState>,
    private val onCardClick: (Int) -> Unit,
    private val onInformationClick: (Int) -> Unit
) : RecyclerView.Adapter<ActionTriggersAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.action_title)
        val subtitle: TextView = view.findViewById(R.id.action_subtitle)
        val progress: TextView = view.findViewById(R.id.action_progress)
        val completed: View = view.findViewById(R.id.action_completed)
        val information: View = view.findViewById(R.id.action_information)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_action_trigger, parent, false))

    /**
     * Listeners are set again on every bind, which replaces those a recycled holder kept from the
     * item it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        holder.progress.text = item.progressLabel
        // An empty label hides the progress text: "" hides it, while "1/3" is shown.
        holder.progress.visibility = if (item.progressLabel.isEmpty()) View.GONE else View.VISIBLE
        holder.completed.visibility = if (item.isCompleted) View.VISIBLE else View.GONE
        // The information button is hidden for cards without more information, so
        // onInformationClick fires only for cards that have it.
        holder.information.visibility = if (item.hasMoreInformation) View.VISIBLE else View.GONE
        // bindingAdapterPosition is read at tap time, so a moved card reports where it is now. It
        // can be RecyclerView.NO_POSITION (-1) while the item is being removed.
        holder.itemView.setOnClickListener { onCardClick(holder.bindingAdapterPosition) }
        holder.information.setOnClickListener { onInformationClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
