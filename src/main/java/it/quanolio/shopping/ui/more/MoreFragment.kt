package it.quanolio.shopping.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.UpdateReservationBadgeListener

/**
 * The More tab: the entries of the app's MoreTabStrategy. The list is built again each time the
 * tab is shown, so it follows signing in and out.
 */
class MoreFragment : Fragment() {

    private var updateReservationBadgeListener: UpdateReservationBadgeListener? = null

    /**
     * The QR scanner shows its result itself; the More tab has nothing to do with it.
     */
    private val scannerActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    fun setUpdateReservationBadgeListener(listener: UpdateReservationBadgeListener) {
        updateReservationBadgeListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onResume() {
        super.onResume()
        val activity = requireActivity() as AppCompatActivity
        // A fragment recreated by the system has lost its listener: the host is the listener then.
        val badgeListener = updateReservationBadgeListener ?: activity as UpdateReservationBadgeListener
        val items = AppStrategiesFactory.getInstance().moreTabStrategy
            .getMoreTabItems(activity, badgeListener, scannerActivityLauncher)
        requireView().findViewById<RecyclerView>(R.id.more_options_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = OptionListItemsAdapter(activity, items)
        }
    }
}
