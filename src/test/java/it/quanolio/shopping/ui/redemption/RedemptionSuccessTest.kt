/*
 * Starts the redemption success activity from a RedemptionConfig and moves the main looper's clock
 * forward by whole seconds to drive its countdown. With a three-second timer, the test expects the
 * timer and code to be shown at first and the expired label to replace the timer once time runs
 * out. A copy without a timer must show neither the timer nor the expired label.
 */
package it.quanolio.shopping.ui.redemption

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import it.quanolio.shopping.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RedemptionSuccessTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun thePickUpTimeCountsDownAndThePrizeExpiresWhenItRunsOut() {
        // Registers Picasso's provider, which gives Picasso the context it needs for image loading
        // on this screen.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val config = RedemptionConfig(41, "Free coffee", "A cup of coffee.", "", 1f, timer = 3, code = "R7")
        val activity = Robolectric.buildActivity(
            RedemptionSuccessActivity::class.java,
            RedemptionSuccessActivity.createIntent(RuntimeEnvironment.getApplication(), config)
        ).setup().get()
        val timer = activity.findViewById<TextView>(R.id.tv_redemption_timer)
        val expired = activity.findViewById<View>(R.id.tv_redemption_expired)
        // idleFor advances the looper's clock and runs every task that falls due within that
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("00:01", timer.text.toString())
        assertEquals(View.VISIBLE, timer.visibility)
        assertEquals(View.GONE, expired.visibility)
        assertEquals("R7", activity.findViewById<TextView>(R.id.tv_redemption_code).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_redemption_code_image).visibility)
        // Two more seconds reach the three-second timer, so the screen has switched to the expired
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, expired.visibility)
        assertEquals(View.GONE, timer.visibility)

        // A prize without a pick-up time shows no timer and stays active.
        val untimed = Robolectric.buildActivity(
            RedemptionSuccessActivity::class.java,
            RedemptionSuccessActivity.createIntent(RuntimeEnvironment.getApplication(), config.copy(timer = null))
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, untimed.findViewById<View>(R.id.tv_redemption_timer).visibility)
        assertEquals(View.GONE, untimed.findViewById<View>(R.id.tv_redemption_expired).visibility)
    }
}
