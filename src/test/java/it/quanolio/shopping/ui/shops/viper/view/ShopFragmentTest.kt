/*
 * Tests the shop tab's category list and its follow buttons against the mall that ShopTestBase
 * loads. The first test opens and closes one category, then toggles expand all, checking the rows
 * and the toggle's label each time. The second test signs in and follows through a category button
 * and a shop row, checking the stored follows through IShopSubscriptionsManager. It then checks
 * what the server holds after the tab is closed, twice.
 */
package it.quanolio.shopping.ui.shops.viper.view

import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.shops.ShopTestBase
import it.quanolio.shopping.util.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopFragmentTest : ShopTestBase() {

    @Test
    fun categoriesOfActiveShopsAreListedByNameAndExpandAndCollapse() {
        val (activity, _) = openTab()
        val expandAll = activity.findViewById<View>(R.id.ll_shop_expand_all)!!
        val expandAllText = activity.findViewById<TextView>(R.id.tv_shop_expand_all)!!
        // Collapsed, only the three category headers show, in name order.
        assertEquals(listOf("Electronics", "Fashion", "Food"), rows(activity))

        row(activity, "Food").performClick()
        // Expanding Food inserts its shops under it, also by name.
        assertEquals(listOf("Electronics", "Fashion", "Food", "Bean There", "Burger Corner"), rows(activity))
        // One open category is enough for the toggle to read "Collapse all".
        await { expandAllText.text.toString().takeIf { it == "Collapse all" } }
        row(activity, "Food").performClick()
        assertEquals(listOf("Electronics", "Fashion", "Food"), rows(activity))
        await { expandAllText.text.toString().takeIf { it == "Expand all" } }

        expandAll.performClick()
        await { rows(activity).takeIf { it.size == 7 } }
        // The inactive Old Books is not among Fashion's shops.
        assertEquals(listOf("Electronics", "Pixel Store", "Fashion", "Nordic Wear", "Food", "Bean There", "Burger Corner"), rows(activity))
        expandAll.performClick()
        // A second click collapses everything back to the three headers.
        await { rows(activity).takeIf { it.size == 3 } }
    }

    @Test
    fun followsAreStoredAndSentToTheServerOnceWhenTheTabCloses() {
        signIn()
        val guests = get<IGuestRepository>()
        // The guest's id is kept for resetting its follows on the server further down.
        val guest = guests.refreshGuest().blockingGet()
        val follows = get<IShopSubscriptionsManager>()
        val (activity, tab) = openTab()
        activity.findViewById<View>(R.id.ll_shop_expand_all)!!.performClick()
        await { rows(activity).takeIf { it.size == 7 } }

        // Following the Food category stores both of its shops at once.
        row(activity, "Food").findViewById<View>(R.id.tv_shop_category_follow).performClick()
        await { follows.getSubscribedShops().takeIf { it.size == 2 } }
        // Pixel Store is followed by clicking the overlay view on its row, not the label itself.
        row(activity, "Pixel Store").findViewById<View>(R.id.follow_button_click_overlay).performClick()
        await { follows.getSubscribedShops().takeIf { it.size == 3 } }
        assertEquals("Following", row(activity, "Pixel Store").findViewById<TextView>(R.id.tv_shop_follow).text.toString())
        // With every Food shop followed, the category button reads "Unfollow all". Clicking it
        // drops both shops, which leaves only shop 13, Pixel Store.
        await { row(activity, "Food").findViewById<TextView>(R.id.tv_shop_category_follow).text.toString().takeIf { it == "Unfollow all" } }
        row(activity, "Food").findViewById<View>(R.id.tv_shop_category_follow).performClick()
        assertEquals(listOf(13), await { follows.getSubscribedShops().map { it.id }.takeIf { it.size == 1 } })

        closeTab(activity, tab)
        // The wait ends once the NewSubscriptions flag reads false, where a missing flag counts as
        // true. The test takes this as the follows having been sent.
        await { true.takeIf { !SharedPrefs.getBoolean(SharedPrefs.Key.NewSubscriptions, true) } }
        // Only the follows held when the tab closed reach the server: the Food shops, followed and
        // then unfollowed, are not there.
        assertEquals(listOf("Pixel Store"), guests.refreshGuest().blockingGet().subscriptions.map { it.name })

        // Changed elsewhere; with no new follows, closing the tab again sends nothing.
        get<IQuanolioApi>().guestsIdRelationshipsSubscriptionsPutSingle(guest.id, emptyList()).blockingGet()
        // The tab is reopened and closed with no new follows, so that closing it should not send
        // anything.
        val (again, againTab) = openTab()
        closeTab(again, againTab)
        Thread.sleep(300) // time for a send, were there one
        // The server list stays empty; a repeated send would have restored Pixel Store.
        assertEquals(emptyList<String>(), guests.refreshGuest().blockingGet().subscriptions.map { it.name })
    }
}
