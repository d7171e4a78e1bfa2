/*
 * Follows a link from the splash side to the screen it opens. A producer object stores a parsed
 * link in DeeplinksManager, a consumer object polls it, and the polled link goes into the intent
 * of DeeplinkTransientActivity. Each test then waits until that activity starts a detail screen or
 * finishes. The fixture supplies the signed-in guest and the loaded organization that the linked
 * ids refer to.
 */
package it.quanolio.shopping.deeplink.view

import android.app.Activity
import android.net.Uri
import it.quanolio.shopping.deeplink.BottomNavDestination
import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinkDestinationConsumer
import it.quanolio.shopping.deeplink.DeeplinkDestinationProducer
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.NoDestination
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A link as the start screen hands it to DeeplinksManager and the main screen passes it on to the
 * deep-link screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTransientActivityTest {
    private val fixture = DeeplinkFixture()
    /**
     * The object expressions are empty: the producer and consumer roles come from the interfaces'
     * own members. The DeeplinksManager functions called on them are reached through
     * with(DeeplinksManager).
     */
    private val splash = object : DeeplinkDestinationProducer {}
    private val mainScreen = object : DeeplinkDestinationConsumer {}

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    /**
     * Reads the link currently held by DeeplinksManager for the main-screen side. It is used both
     * to feed the activity and to see what the activity left behind after finishing.
     */
    private fun poll(): DeepLink = with(DeeplinksManager) { mainScreen.pollDestination() }

    private fun open(query: String): DeeplinkTransientActivity {
        // Only the query varies between tests; the host and path stay fixed.
        with(DeeplinksManager) { splash.setDestination(Uri.parse("https://city.example/open?$query")) }
        // A plain throwaway Activity serves as the context for building the intent.
        val intent = DeeplinkTransientActivity.newIntent(Robolectric.buildActivity(Activity::class.java).setup().get(), poll())
        return Robolectric.buildActivity(DeeplinkTransientActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachItemLinkOpensItsScreenWithTheServersItem() {
        listOf(
            "shop_id=11" to "ui.shops.details.ShopDetailsActivity",
            "post_id=71" to "ui.posts.details.PostDetailsActivity",
            "reward_id=41" to "ui.rewards.details.RewardDetailsActivity",
            "activity_id=51" to "ui.rows.types.activities.details.ActivityDetailsActivity",
            "competition_id=61" to "ui.rows.types.competitions.details.CompetitionDetailsActivity",
            "conversation_id=91" to "ui.conversations.details.ConversationsDetailsActivity",
        ).forEach { (query, screen) ->
            val activity = open(query)
            // The activity starts its target asynchronously, so the test waits for the recorded
            // start instead of checking at once.
            val started = await { shadowOf(activity).nextStartedActivity }
            assertEquals("it.quanolio.shopping.$screen", started.component!!.className)
            val id = query.substringAfter('=')
            // Most screens carry the id as the selectedObjectId extra. The fallback covers a
            // screen that carries it as a string under EXTRA_PUSHED_CONVERSATION_ID, so
            // conversation_id=91 must yield "91".
            assertEquals(id, (started.extras!!.get("selectedObjectId") ?: started.getStringExtra("EXTRA_PUSHED_CONVERSATION_ID")).toString())
            // After starting its target screen, the activity must finish with RESULT_OK.
            await { activity.takeIf { it.isFinishing } }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun aTabLinkGoesBackToTheMainScreenAndAnUnknownOneLeavesNothing() {
        // A screen link opens no detail screen. The activity finishes and leaves the tab as the
        // pending destination, so the poll after it yields Rewards.
        val tab = open("screen=rewards")
        await { tab.takeIf { it.isFinishing } }
        assertEquals(BottomNavDestination.Rewards, poll().destination)

        // An unrecognised parameter leaves NoDestination behind.
        val unknown = open("color=blue")
        await { unknown.takeIf { it.isFinishing } }
        assertEquals(NoDestination, poll().destination)
    }

    @Test
    fun visitUsListsTheMallsOpeningHours() {
        val activity = open("screen=visit_us")
        // The visit-us link starts a list screen whose single card holds seven opening-hour lines,
        // the first for Monday, and whose title is the app's visit_us string.
        val started = await { shadowOf(activity).nextStartedActivity }
        val cards = started.getParcelableArrayListExtra<CardConfig>("ExpandableListActivity_Data")!!
        val hours = (cards.single() as CardConfigOpeningHours).openingHours
        assertEquals(7, hours.size)
        assertEquals("Monday: 09:00 - 20:00", hours.first())
        assertEquals(RuntimeEnvironment.getApplication().getString(it.quanolio.shopping.R.string.visit_us),
            started.getStringExtra("ExpandableListActivity_Title"))
    }
}
