/*
 * Binds a fixed list of rewards to rows showing name and cost, and hands the tapped reward to the
 * caller's listener.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * A reward a row: its name and cost; a tap opens it.
 */
class RewardsAdapter(
    private val rewards: List<RowItem.Reward>,
    private val clickListener: (RowItem.Reward) -> Unit
) : RecyclerView.Adapter<RewardsAdapter.ViewHolder>() {

    /**
     * The holder keeps no view references, so each bind looks its text views up again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.reward_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reward = rewards[position]
        holder.itemView.findViewById<TextView>(R.id.tv_reward_item_name).text = reward.name
        /**
         * The cost uses the counted plural of the same number, as in the points history rows.
         */
        holder.itemView.findViewById<TextView>(R.id.tv_reward_item_cost).text =
            "${reward.cost} ${Plural.points(PluralType.Counted(reward.cost))}"
        /**
         * The listener is set again on each bind, so a recycled row reports the reward now at its
         * position.
         */
        holder.itemView.setOnClickListener { clickListener(reward) }
    }

    override fun getItemCount() = rewards.size
}
