package it.quanolio.shopping.ui.vouchers.list.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Voucher
import it.quanolio.shopping.util.widgets.voucher.VoucherView

/**
 * The list is read by position and never changed here, so showing different vouchers needs a new
 * adapter.
 */
class VoucherListAdapter(
    private val dataSet: List<Voucher>,
    private val clickListener: (voucherId: String) -> Unit
) :
    RecyclerView.Adapter<VoucherListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The click listener is reassigned on every bind, so a recycled view calls back for the
         * item it currently shows.
         */
        fun bind(config: VoucherView.Config, voucherClickListener: () -> Unit) {
            itemView.findViewById<VoucherView>(R.id.voucher_item).configVoucher(config)
            itemView.setOnClickListener { voucherClickListener() }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.voucher_list_item, viewGroup, false)

        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        val currentItem = dataSet[position]
        val config = VoucherView.RightConfig(
            type = currentItem.type,
            name = currentItem.name,
            expires = currentItem.expires,
            location = currentItem.location
        )

        viewHolder.bind(
            VoucherView.Config.Full(
                currentItem.getIconDrawable(),
                config
            )
        ) {
            clickListener(currentItem.id)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

}
