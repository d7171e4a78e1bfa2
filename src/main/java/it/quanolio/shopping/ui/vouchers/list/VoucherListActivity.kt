/*
 * Two subscriptions drive the wallet, and both end in onDestroy. The first observes the stored
 * guest and redraws the list on the main thread with each emitted guest. The second asks the
 * repository to refresh the guest on the io scheduler, and its own result is not used here: the
 * list changes only through what observeGuest emits. Tapping a voucher opens
 * VoucherDetailsActivity with the tapped id and the ids of the whole list.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Voucher
import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity
import it.quanolio.shopping.ui.vouchers.list.adapter.VoucherListAdapter
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/**
 * The wallet: the guest's vouchers, updated from the server when it opens; a voucher opens its
 * details, which page through all of them.
 */
class VoucherListActivity : AppCompatActivity() {

    private val guestRepository: IGuestRepository by inject()

    private val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_list)
        findViewById<RecyclerView>(R.id.rv_vouchers).layoutManager = LinearLayoutManager(this)
        // A guest whose vouchers are null shows as an empty list, which turns on the empty
        // message.
        subscriptions.add(
            guestRepository.observeGuest()
                .map { it.vouchers?.toList() ?: emptyList() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe { showVouchers(it) }
        )
        // Run only for its effect; no callback is given.
        subscriptions.add(guestRepository.refreshGuest().subscribeOn(Schedulers.io()).subscribeSafe())
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    private fun showVouchers(vouchers: List<Voucher>) {
        findViewById<View>(R.id.tv_vouchers_empty).visibility = if (vouchers.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is set for each emission. The selected id and the ordered list are both
        // passed as hash codes of the voucher ids, so the details screen gets keys of the same
        // kind for both.
        findViewById<RecyclerView>(R.id.rv_vouchers).adapter = VoucherListAdapter(vouchers) { id ->
            startActivity(
                Intent(this, VoucherDetailsActivity::class.java)
                    .putExtra("selectedObjectId", id.hashCode())
                    .putExtra("detailsObjectsIds", vouchers.map { it.id.hashCode() }.toIntArray())
            )
        }
    }
}
