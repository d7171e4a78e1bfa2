/*
 * UI test for the actions card shown over the main screen and for the information screen that
 * opens from it. The signed-in guest first follows 2 shops, so the follow-shops card shows
 * progress, and location permission is granted so the beacon scanner runs on the main screen. The
 * test checks that the scanner stops while the card is open and runs again after it is dismissed.
 * Card texts are read after forcing a layout of the RecyclerView. The Compose information screen
 * is read through its semantics tree: composeRoot finds the Compose view, all flattens the nodes,
 * and composeTexts and composeNode read texts and clickable nodes from them.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import beacons.BeaconScanner
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.shop.IFollowXShopsUseCase
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionsCardTest : MainScreenTest() {

    @Test
    fun theCardListsTheTriggersWithProgressAndAnInformationOpensItsCardWithTheReward() {
        enterMall()
        signInJens()
        var followed: ActionResult? = null
        // Following shops 11 and 12 before the main screen opens gives the follow card its 2/3
        // progress.
        koin(IFollowXShopsUseCase::class.java)(listOf(11, 12)).subscribe { result -> followed = result }
        assertEquals("You follow 2 shops.", await { followed }.message)
        // Without the location permission the scanner would not run, and both of the scanner
        // assertions would be meaningless.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openMain()
        // The alert on opening covers the screen and has to be dismissed before the card is used.
        await { latestAlertDialog() }.dismiss() // the sign-up points
        val scanner = koin(BeaconScanner::class.java)
        assertTrue(scanner.isScanning)

        ActionsCardFragment.show(main, AnalyticsEvent.ScreenEnum.PRIZES)
        // Waits until the card's dialog has a list with an adapter; actionsList returns null until
        // the fragment and its dialog exist.
        val cards = await { main.actionsList()?.takeIf { it.adapter != null } }
        assertEquals(
            listOf("Check in at the mall|5 points|", "Follow 3 shops|10 points|2/3", "Complete your profile|Reward|0/2"),
            cards.cardTexts()
        )
        // Showing the card pauses the beacon scanner.
        assertFalse(scanner.isScanning)

        // Index 2 is the complete-profile card, in the order asserted above.
        cards.cardViews()[2].findViewById<View>(R.id.action_information).performClick()
        // The information button only starts the activity, so the test builds it from the intent
        // the main screen started.
        val list = Robolectric.buildActivity(ExpandableListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        assertEquals(
            listOf("Check in at the mall", "Follow 3 shops", "Complete your profile",
                "Tell us a little about yourself and get a tote bag.", "Tote bag", "150 points", "How to earn points"),
            list.composeTexts()
        )
        // Calls the node's click action directly, because Compose nodes are not Android views that
        // performClick could reach.
        list.composeNode("Follow 3 shops").config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        // Clicking an entry shows its description under it.
        assertTrue(list.composeTexts().contains("Follow the shops you like to hear about their offers."))

        (main.supportFragmentManager.findFragmentByTag("ActionsCardFragment") as DialogFragment).dismiss()
        settle()
        // Dismissing the card resumes the scanner.
        assertTrue(scanner.isScanning)
    }

    private fun MainActivity.actionsList(): RecyclerView? =
        (supportFragmentManager.findFragmentByTag("ActionsCardFragment") as? DialogFragment)
            ?.dialog?.findViewById(R.id.actions_rv)

    private fun RecyclerView.cardViews(): List<View> {
        // RecyclerView creates its child views only during layout, so an exact 4000 by 1000 pass
        // is forced to get the cards as children.
        measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 4000, 1000)
        // Only the cards that fit in the 1000-pixel height are returned.
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun RecyclerView.cardTexts(): List<String> = cardViews().map { card ->
        listOf(R.id.action_title, R.id.action_subtitle, R.id.action_progress)
            .joinToString("|") { card.findViewById<TextView>(it).text.toString() }
    }

    private fun ExpandableListActivity.composeRoot(): SemanticsNode {
        // Depth-first search from the decor view for the first view that is a Compose test root.
        fun find(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The unmerged tree keeps each text on its own node instead of merging it into the
        // clickable parent.
        return find(window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Pre-order list: each node comes before its descendants.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    private fun ExpandableListActivity.composeTexts(): List<String> =
        composeRoot().all().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** The innermost clickable node that holds the text. */
    private fun ExpandableListActivity.composeNode(text: String): SemanticsNode =
        composeRoot().all().last { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.all().any { child -> child.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
}
