/*
 * Checks the voucher wallet and redeeming a voucher from its details, using RewardsFixture. A QR
 * check-in made through the API gives the guest a voucher, and the wallet should then list it. A
 * click on the voucher opens its details from the recorded intent. Redeeming there should empty
 * the vouchers on the server, in the local guest and in the wallet list that is still open.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.rewards.RewardsFixture
import it.quanolio.shopping.ui.rewards.RewardsFixture.Companion.await
import it.quanolio.shopping.ui.vouchers.details.VoucherDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoucherListTest {
    private val fixture = RewardsFixture()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun theWalletListsTheGuestsVouchersAndAVoucherIsRedeemedFromItsDetails() {
        fixture.start()
        // The info desk code gives a voucher for a free coffee on the server.
        fixture.koin(ConsumerApi::class.java).attemptQRCheckIn(QRCheckInRequest("CITY-INFO-DESK")).blockingGet()
        val wallet = Robolectric.buildActivity(VoucherListActivity::class.java).setup().get()
        val list = wallet.findViewById<RecyclerView>(R.id.rv_vouchers)
        // The adapter is polled until it holds exactly the one voucher from the check-in.
        await { list.adapter?.takeIf { it.itemCount == 1 } }
        // The list is measured and laid out by hand; findViewHolderForAdapterPosition finds only
        // holders that have been laid out.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The details screen is built from the intent the item click started.
        val details = Robolectric.buildActivity(VoucherDetailsActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        await { details.findViewById<TextView>(R.id.tv_voucher_name)?.takeIf { it.text == "Free coffee" } }
        val redeem = details.findViewById<Button>(R.id.btn_voucher_redeem)
        redeem.performClick()
        await { redeem.takeIf { it.text == "Redeemed" } }
        // The server's guest must have no vouchers left after the redemption.
        assertEquals(0, fixture.koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().vouchers.size)
        // The local guest must match the server after the redemption.
        assertEquals(0, fixture.koin(IGuestRepository::class.java).getLocalGuest()!!.vouchers.size)
        // The same wallet list, never reopened, must update to empty.
        await { list.adapter?.takeIf { it.itemCount == 0 } }
    }
}
