/*
 * UI tests for the home tab, using HomeTabFixture to host HomeFragment in a plain activity against
 * the test server. The tests find views by their exact shown text and poll with await until they
 * appear. They cover the header, which shows the greeting, tier and points and follows changes to
 * the local guest's balance, and the points and Get points buttons. They also cover the server
 * rows: their item and see-all intents, and their caching, where a cached copy still shows during
 * maintenance and, once the rows' cache tag expires, the error state is shown.
 */
package it.quanolio.shopping.ui.home.holder

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.domain.common.usecase.IObserveTierUseCase
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Action
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Tier
import it.quanolio.shopping.ui.home.check_in.actions.ActionsCardFragment
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.home.holder.HomeTabFixture.Companion.await
import it.quanolio.shopping.ui.home.holder.HomeTabFixture.Companion.withText
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.RewardsScreen
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeFragmentTest {
    private val fixture = HomeTabFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun theHeaderShowsTheGuestsNameTierAndEveryBalanceChange() {
        fixture.signInJens()
        val home = fixture.openHome()
        await { home.withText("Hi, Jens") }
        await { home.withText("Silver") }
        // The points label opens a dialog with the progress toward the next tier.
        await { home.withText("120 points") }.performClick()
        val card = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals("120 of 300 points", card.findViewById<TextView>(android.R.id.message)!!.text.toString())
        card.dismiss()

        val guests = fixture.koin(IGuestRepository::class.java)
        // Spending 50 of 120 points shows 70, and the action worth 50 below brings the header back
        // to 120.
        guests.markPointsSpent(50)
        await { home.withText("70 points") }
        guests.addActionToLocalGuest(Action().apply { setId(7); setValue(50) })
        await { home.withText("120 points") }

        // A tier that comes back after another is emitted again.
        val tiers = fixture.koin(IObserveTierUseCase::class.java).invoke().map { it.progress }.test()
        // Each guest has id 5 and differs only in tier progress.
        listOf(1, 2, 1).forEach { step -> guests.setLocalGuest(Guest().apply { setId(5); tier = Tier().apply { progress = step } }) }
        // takeLast ignores any values the observer emitted before this loop.
        assertEquals(listOf(1, 2, 1), tiers.values().takeLast(3))
    }

    @Test
    fun aGuestWithoutNameOrTierIsGreetedAndThePointsOpenThePointsScreen() {
        // A guest with only an id has no name, tier or points.
        fixture.koin(IGuestRepository::class.java).setLocalGuest(Guest().apply { setId(5) })
        val home = fixture.openHome()
        await { home.withText("Welcome") }
        // A guest with no tier gets the points screen instead of the tier dialog.
        await { home.withText("0 points") }.performClick()
        val started = await { shadowOf(home).nextStartedActivity }
        assertEquals(PointsRewardsInfoActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theGetPointsButtonOpensTheActionsCard() {
        fixture.koin(IGuestRepository::class.java).setLocalGuest(Guest().apply { setId(5) })
        val home = fixture.openHome()
        await { home.withText("Get points") }.performClick()
        await { home.supportFragmentManager.fragments.firstOrNull { it is ActionsCardFragment } }
    }

    @Test
    fun theRowsComeFromTheServerOpenTheirItemsAndListsAndStayCachedUntilTheyExpire() {
        val home = fixture.openHome()
        await { home.withText("Morning yoga") }
        // The click goes to the text's parent, the item view that holds the click listener.
        home.withText("Free coffee")!!.let { (it.parent as View).performClick() }
        val details = shadowOf(home).nextStartedActivity
        assertEquals(RewardDetailsActivity::class.java.name, details.component!!.className)
        // The details screen gets the tapped item's id together with all the row's ids, so it can
        // page through them.
        assertEquals(41, details.getIntExtra("selectedObjectId", 0))
        assertArrayEquals(intArrayOf(41, 42, 43, 44), details.getIntArrayExtra("detailsObjectsIds"))

        (home.withText("Rewards")!!.parent as View).findViewById<View>(R.id.row_see_all)!!.performClick()
        val seeAll = shadowOf(home).nextStartedActivity
        assertEquals(AllListActivity::class.java.name, seeAll.component!!.className)
        val data = IntentCompat.getParcelableExtra(seeAll, "list_fragment_data", ListFragmentData::class.java)!!
        // The list screen loads the prizes from the current server's address and shows the row
        // title as its toolbar title.
        assertEquals(fixture.server.baseUrl() + "consumer/v1/prizes" to "Rewards", data.dataUrls.dataUrl to data.toolbarTitle)
        assertEquals(RewardsScreen(RowType.REWARDS), data.screen)

        // With the server in maintenance, the rows can still appear only from the cache.
        fixture.server.setMaintenance(true)
        val cached = fixture.openHome()
        await { cached.withText("Morning yoga") }
        // Expiring the rows' tag forces a fetch, which fails, so the error view shows.
        fixture.koin(ICacheManager::class.java).expireCacheByTags(KeyTag.ROWS_DATA)
        val offline = fixture.openHome()
        await { offline.findViewById<View>(R.id.list_state_error)?.takeIf { it.isShown } }
    }
}
