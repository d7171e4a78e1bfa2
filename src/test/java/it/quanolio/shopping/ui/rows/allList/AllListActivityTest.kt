/*
 * Opens the "see all" list activity against the server HomeTabFixture starts, and builds the list
 * URL from the server's base URL plus a path. The tests check three things: a tapped competition
 * opens its details with the full list of ids, a server in maintenance shows the error state with
 * no items, and try again loads the list once the server is back.
 */
package it.quanolio.shopping.ui.rows.allList

import android.view.View
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.home.holder.HomeTabFixture
import it.quanolio.shopping.ui.home.holder.HomeTabFixture.Companion.await
import it.quanolio.shopping.ui.home.holder.HomeTabFixture.Companion.withText
import it.quanolio.shopping.ui.rows.common.CompetitionsScreen
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.PostsScreen
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllListActivityTest {
    private val fixture = HomeTabFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    private fun open(list: String, title: String, screen: VerticalListScreen): AllListActivity {
        // The data holds the list's URL, the title and the screen type that decides how the rows
        // are shown.
        val data = ListFragmentData(SeeAllDataUrls(fixture.server.baseUrl() + "consumer/v1/" + list), title, screen)
        val intent = AllListActivity.createIntent(RuntimeEnvironment.getApplication(), data)
        return Robolectric.buildActivity(AllListActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSeeAllListShowsEveryItemAndOpensItsDetailsWithTheList() {
        val list = open("competitions", "Competitions", CompetitionsScreen(RowType.COMPETITIONS))
        await { list.withText("Win a city bike") }
        // The click goes to the text's parent view rather than to the text view itself.
        list.withText("Summer quiz")!!.let { (it.parent as View).performClick() }
        val details = await { shadowOf(list).nextStartedActivity }
        assertEquals(CompetitionDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(62, details.getIntExtra("selectedObjectId", 0))
        // The details screen gets every id in the list, in order, so it can move between items.
        assertArrayEquals(intArrayOf(61, 62), details.getIntArrayExtra("detailsObjectsIds"))
    }

    @Test
    fun withTheServerDownTheListShowsTheErrorAndTryAgainLoadsIt() {
        fixture.server.setMaintenance(true)
        val list = open("posts", "News", PostsScreen(RowType.POSTS))
        // isShown is true only when the view and all its ancestors are visible.
        val error = await { list.findViewById<View>(R.id.list_state_error)?.takeIf { it.isShown } }
        assertNull(list.withText("Post 71"))

        fixture.server.setMaintenance(false)
        list.findViewById<View>(R.id.list_state_try_again)!!.performClick()
        await { list.withText("Post 72") }
        // After a successful reload the error view saved earlier is hidden again.
        assertEquals(View.GONE, error.visibility)
    }
}
