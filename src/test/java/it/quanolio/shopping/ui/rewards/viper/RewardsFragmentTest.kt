/*
 * Hosts the rewards tab in a minimal activity that supplies the container and top-bar interface
 * the tab needs. Signed out, the tab must show the sign-in child fragment and hide its content.
 * Signed in, reward 41 is redeemed over the API before the tab opens, and the guest is refreshed
 * so that the tab shows 70 points and an active-redemption card. The card and a list row must each
 * start their own activity. Every test calls fixture.start itself with its own sign-in choice, and
 * the shared tearDown stops it.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.redemption.RedemptionSuccessActivity
import it.quanolio.shopping.ui.rewards.RewardsFixture
import it.quanolio.shopping.ui.rewards.RewardsFixture.Companion.await
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardsFragmentTest {
    private val fixture = RewardsFixture()

    /** The main screen's part that the tab needs: a container and the top bar. */
    class Host : AppCompatActivity(), CenteredTopBarOwner {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, because Material Components widgets need a
            // MaterialComponents theme when they are inflated.
            setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.main_fragment_container })
            // commitNow adds the tab synchronously, so it exists as soon as setup() returns.
            supportFragmentManager.beginTransaction().add(R.id.main_fragment_container, RewardsFragment()).commitNow()
        }

        // Top-bar requests from the tab are ignored here.
        override fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig) = Unit
    }

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun signedOutTheTabShowsTheSignInGate() {
        fixture.start(signIn = false)
        // single() asserts the host holds exactly the one tab fragment.
        val tab = Robolectric.buildActivity(Host::class.java).setup().get().supportFragmentManager.fragments.single()
        await { tab.childFragmentManager.fragments.singleOrNull() as? RewardsSignInUpFragment }
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.ll_rewards_content).visibility)
    }

    @Test
    fun signedInTheTabListsTheRewardsWithThePointsAndOpensOne() {
        fixture.start()
        // Redeeming before the host is built means the tab loads a balance that is already reduced
        // and an active redemption.
        fixture.koin(IQuanolioApi::class.java).redemptionsPost(RedemptionRequestBody(41)).blockingGet()
        fixture.koin(IGuestRepository::class.java).refreshGuest().blockingGet()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.rv_rewards)
        await { list.adapter?.takeIf { it.itemCount == 5 } }
        assertEquals("You have 70 points", host.findViewById<TextView>(R.id.tv_rewards_points).text.toString())
        // The card counts down the pick-up time of the active redemption and opens its screen.
        val card = await { host.findViewById<TextView>(R.id.tv_active_redemption).takeIf { it.text.startsWith("Your reward is ready to pick up: 1") } }
        card.performClick()
        assertEquals(RedemptionSuccessActivity::class.java.name, await { shadowOf(host).nextStartedActivity }.component!!.className)
        // The list is measured and laid out by hand so that view holders exist; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The card's intent was already taken by the earlier nextStartedActivity call, so this is
        // the row's intent.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(RewardDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(42, started.getIntExtra("selectedObjectId", 0))
        // No sign-in gate is attached while signed in.
        assertTrue(host.supportFragmentManager.fragments.single().childFragmentManager.fragments.isEmpty())
    }
}
