/*
 * Fills the voucher page from a VoucherDetails each time updateUI is called and wires Redeem to
 * the redeem use case. A press disables the button until the call ends. On success the button
 * stays disabled and is relabelled as redeemed; on failure it is enabled again and the error
 * message mapped from the throwable is shown. Pending redeem calls are dropped with the view.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.VoucherDetails
import org.koin.android.ext.android.inject

/**
 * One voucher of the wallet: its picture and texts, and Redeem, which redeems it on the server.
 */
class VoucherDetailsContentFragment : DetailsContentFragment<VoucherDetails>() {

    private val redeemVoucher: IRedeemVoucherUseCase by inject()

    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()

    /**
     * Cleared in onDestroyView, so a redeem still running when the view goes no longer gets its
     * result delivered.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_voucher_details_content, container, false)

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun updateUI(dataObject: VoucherDetails) {
        val view = requireView()
        // Without an image URL, the image view is left as it was.
        dataObject.imageUrl?.let { ImageHelper.loadImage(it, view.findViewById<ImageView>(R.id.iv_voucher_image)) }
        view.findViewById<TextView>(R.id.tv_voucher_name).text = dataObject.name
        view.findViewById<TextView>(R.id.tv_voucher_type).text = dataObject.type
        view.findViewById<TextView>(R.id.tv_voucher_description).text = dataObject.description
        view.findViewById<TextView>(R.id.tv_voucher_expires).text = dataObject.expires
        view.findViewById<TextView>(R.id.tv_voucher_location).text = dataObject.location
        // Set again on each updateUI; the newest listener replaces the old one, so Redeem uses the
        // id of the voucher passed last.
        view.findViewById<Button>(R.id.btn_voucher_redeem).setOnClickListener { button ->
            button.isEnabled = false
            // The button was disabled just before, so a second tap cannot start another redeem
            // while one is running.
            subscriptions.add(
                redeemVoucher(dataObject.id).subscribe({
                    (button as Button).setText(R.string.redeemed)
                }, {
                    // Enabled again only on failure, so the guest can retry.
                    button.isEnabled = true
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.error_occurred)
                        .setMessage(mapThrowableToApiError(it).errorMessage)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                })
            )
        }
    }
}
