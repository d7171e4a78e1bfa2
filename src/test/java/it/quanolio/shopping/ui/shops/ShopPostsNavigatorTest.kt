/*
 * Checks that opening a shop's posts starts the general see-all list, restricted to that shop. A
 * bare AppCompatActivity serves only as the starting context. Robolectric records the intent it
 * starts instead of launching it, and the test builds the list screen from that intent. Text on
 * the list is then looked up with the fixture's withText helper.
 */
package it.quanolio.shopping.ui.shops

import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.home.holder.HomeTabFixture
import it.quanolio.shopping.ui.home.holder.HomeTabFixture.Companion.await
import it.quanolio.shopping.ui.home.holder.HomeTabFixture.Companion.withText
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopPostsNavigatorTest {
    private val fixture = HomeTabFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun aShopsPostsOpenAsASeeAllListOfThatShopOnly() {
        // Shop 11 is read from the local Realm that the fixture fills on start. If it is missing,
        // the !! fails the test here.
        val shop = QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", 11).findFirst()!!
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShopPostsNavigator.openShopPostsScreen(from, shop)

        // nextStartedActivity returns the intent recorded by openShopPostsScreen, so that call
        // must come first.
        val intent = shadowOf(from).nextStartedActivity
        val list = Robolectric.buildActivity(AllListActivity::class.java, intent).setup().get()
        await { list.withText("Post 71") }
        await { list.withText("Nordic Wear") }
        // Absence is asserted only after the awaits above have seen the list's content. Without
        // them, an empty list that had not loaded yet would pass.
        assertNull(list.withText("Post 72"))
    }
}
