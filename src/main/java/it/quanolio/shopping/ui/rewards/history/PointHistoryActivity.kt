/*
 * Reads the local guest's point actions once in onCreate, sorts them and hands the fixed list to a
 * private adapter. Each row gets its description, a date in the device's format and a point count
 * with its plural. The top bar title uses the non-counted plural from Plural.points, capitalized
 * for English, and its back button finishes the activity. The list is not reloaded while the
 * screen stays open.
 */
package it.quanolio.shopping.ui.rewards.history

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.PointsTransaction
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.topbar.TopBar

import org.koin.android.ext.android.inject

/**
 * The guest's points history: the actions of the local guest, newest first, each with its
 * description, date and points.
 */
class PointHistoryActivity : AppCompatActivity() {

    private val guestRepository: IGuestRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_history)
        configTopBar(
            this, findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides, ToolbarConfig.Builder()
                .setTitle(getString(R.string.your_points, Plural.points(PluralType.NonCounted()).capitalizeFor("en")))
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build()
        )
        // A missing guest or null actions gives an empty list. sortedByDescending puts null
        // created_at values last, since Kotlin orders null below any date.
        val transactions: List<PointsTransaction> = guestRepository.getLocalGuest()?.actions.orEmpty()
            .sortedByDescending { it.created_at }
        findViewById<RecyclerView>(R.id.point_history_rv).apply {
            layoutManager = LinearLayoutManager(this@PointHistoryActivity)
            adapter = PointsTransactionsAdapter(transactions)
        }
    }

    /**
     * The list is not changed after construction, so the adapter needs no notify calls.
     */
    private class PointsTransactionsAdapter(
        private val transactions: List<PointsTransaction>,
    ) : RecyclerView.Adapter<PointsTransactionsAdapter.ViewHolder>() {

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val description: TextView = view.findViewById(R.id.transaction_description)
            val date: TextView = view.findViewById(R.id.transaction_date)
            val value: TextView = view.findViewById(R.id.transaction_value)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_point_history, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val transaction = transactions[position]
            holder.description.text = transaction.description
            // A null created_at sets the date text to null, which leaves it empty.
            holder.date.text = transaction.created_at?.let { DateFormat.getDateFormat(holder.itemView.context).format(it) }
            // The number and the counted plural come from the same value. For a value of 5 the
            // text is "5 " followed by the word that Plural.points gives for a count of 5.
            holder.value.text = "${transaction.value} ${Plural.points(PluralType.Counted(transaction.value))}"
        }

        override fun getItemCount() = transactions.size
    }
}
