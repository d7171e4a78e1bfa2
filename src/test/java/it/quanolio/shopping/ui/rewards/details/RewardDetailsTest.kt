/*
 * Opens the reward details pager the way the rewards tab does: all rewards are fetched from the
 * server, and their ids and JSON go into the intent. The tests drive the redeem button and its
 * dialogs. newDialog waits for a showing AlertDialog other than the one given, so each step picks
 * up the dialog it caused. Balances are checked on the server and locally, starting from the 120
 * points the fixture's seeded guest has.
 */
package it.quanolio.shopping.ui.rewards.details

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.redemption.RedemptionSuccessActivity
import it.quanolio.shopping.ui.rewards.RewardsFixture
import it.quanolio.shopping.ui.rewards.RewardsFixture.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The reward details pager opened on one of the server's rewards, as the rewards tab opens it, for
 * Jens with 120 points.
 */
@RunWith(RobolectricTestRunner::class)
class RewardDetailsTest {
    private val fixture = RewardsFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    private fun open(rewardId: Int): RewardDetailsActivity {
        // The prizes URL is built from the base URL, so it points at this test's server port.
        val rewards = fixture.koin(IQuanolioApi::class.java)
            .getAllListRewards(fixture.server.baseUrl() + "consumer/v1/prizes").blockingGet().rewards
        val intent = RewardDetailsActivity.createIntent(
            RuntimeEnvironment.getApplication(), rewardId, rewards.map { it.id }.toIntArray(), Gson().toJson(rewards)
        )
        val activity = Robolectric.buildActivity(RewardDetailsActivity::class.java, intent).setup().get()
        // The name is filled only after the reward is bound, so an empty name means the page is
        // not ready.
        await { activity.findViewById<TextView>(R.id.tv_reward_name)?.takeIf { it.text.isNotEmpty() } }
        return activity
    }

    private fun RewardDetailsActivity.slider() = findViewById<Button>(R.id.btn_reward_redeem)

    /**
     * Dialogs are compared by identity, and isShowing skips dismissed ones, so a dialog left over
     * from an earlier step is ignored.
     */
    private fun newDialog(after: Dialog?): AlertDialog = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== after && it.isShowing } }

    private fun enterCode(code: String): AlertDialog {
        // null accepts any showing AlertDialog, so the code dialog has to be the only new one at
        // this point.
        val dialog = newDialog(null)
        dialog.findViewById<EditText>(R.id.code_dialog)!!.setText(code)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun confirmingARegularRewardSpendsThePointsAndShowsTheSuccess() {
        val activity = open(41)
        activity.slider().performClick()
        val confirm = newDialog(null)
        assertEquals("Show the prize at the till within 15 minutes after redeeming it.", message(confirm))
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { activity.slider().takeIf { it.text == "Prize redeemed" } }
        assertFalse(activity.slider().isEnabled)
        // 120 minus 70 means reward 41 cost 50 points, on the server and in the local guest alike.
        assertEquals(70, fixture.serverBalance())
        assertEquals(70, fixture.koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
        // The redemption screen opens with the prize and its pick-up countdown.
        val screen = redemptionScreen(activity)
        assertEquals("Free coffee", screen.findViewById<TextView>(R.id.tv_redemption_title).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_redemption_timer).visibility)
    }

    private fun redemptionScreen(details: RewardDetailsActivity): RedemptionSuccessActivity =
        Robolectric.buildActivity(RedemptionSuccessActivity::class.java, await { shadowOf(details).nextStartedActivity }).setup().get()

    @Test
    fun aRewardTheGuestCannotAffordCannotBeRedeemed() {
        val activity = open(42)
        assertEquals("Can't redeem", activity.slider().text.toString())
        assertFalse(activity.slider().isEnabled)
        assertEquals("You need 80 more points.", activity.findViewById<TextView>(R.id.tv_reward_warning).text.toString())
    }

    @Test
    fun aServerErrorShowsTheErrorDialog() {
        val activity = open(41)
        activity.slider().performClick()
        val confirm = newDialog(null)
        // Maintenance is switched on only after the reward and the dialog have loaded, so only the
        // redemption request fails.
        fixture.server.setMaintenance(true)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val error = newDialog(confirm)
        assertEquals(activity.getString(R.string.error_server_try_again), message(error))
        // After the failure the button still offers to redeem.
        assertEquals("Redeem", activity.slider().text.toString())
    }

    @Test
    fun switchPayCodeIsCheckedLocallyAndTheRightOneRedeemsWithItsMessage() {
        val activity = open(45)
        activity.slider().performClick()
        // The wrong code is refused without spending anything, so the server still holds 120
        // points.
        val wrong = enterCode("1111")
        assertEquals(activity.getString(R.string.switchpay_wrong_code), message(newDialog(wrong)))
        assertEquals(120, fixture.serverBalance())
        activity.slider().performClick()
        enterCode("2468")
        assertEquals("Paid with Switch Pay", redemptionScreen(activity).findViewById<TextView>(R.id.tv_redemption_message).text.toString())
        // 120 minus the reward's cost of 20 gives 100.
        assertEquals(100, fixture.serverBalance())
    }

    @Test
    fun aWrongPlaygroundCodeIsRefusedByTheServer() {
        val activity = open(44)
        activity.slider().performClick()
        val dialog = enterCode("0000")
        assertEquals(activity.getString(R.string.switchpay_wrong_code), message(newDialog(dialog)))
        // The refusal spends nothing, so the balance stays at 120.
        assertEquals(120, fixture.serverBalance())
    }
}
