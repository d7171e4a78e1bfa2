/*
 * Tests the shop details pager opened from the shop tab, and the intents started by a shop's
 * contact rows. title reads the shop name on the current page. It finds the page fragment by the
 * tag "f" plus the position, and treats an empty title as not yet bound. openDetails builds the
 * screen from an intent and waits until that title shows the expected shop. The tests move by
 * setting the pager item or clicking rows, then check the intents Robolectric records instead of
 * launching them.
 */
package it.quanolio.shopping.ui.shops.details

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.ui.shops.MapActivity
import it.quanolio.shopping.ui.shops.ShopTestBase
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopDetailsActivityTest : ShopTestBase() {

    private fun title(details: ShopDetailsActivity): String? {
        val page = details.findViewById<ViewPager2>(R.id.vp_details)!!.currentItem
        return details.supportFragmentManager.findFragmentByTag("f$page")?.view
            ?.findViewById<TextView>(R.id.tv_shop_detail_title)?.text?.toString()?.takeIf { it.isNotEmpty() }
    }

    private fun openDetails(intent: Intent, name: String): ShopDetailsActivity {
        val details = Robolectric.buildActivity(ShopDetailsActivity::class.java, intent).setup().get()
        await { title(details)?.takeIf { it == name } }
        return details
    }

    @Test
    fun aShopWithDetailsOpensThePagerOnItAndSwipesToTheNext() {
        val (activity, _) = openTab()
        // Expanding all categories brings every shop row on screen: 7 rows, which is three
        // category headers plus four shops.
        activity.findViewById<View>(R.id.ll_shop_expand_all)!!.performClick()
        await { rows(activity).takeIf { it.size == 7 } }
        row(activity, "Bean There").performClick()

        val intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(ShopDetailsActivity::class.java.name, intent.component!!.className)
        // Active shops with details, by name: Pixel Store has none.
        assertArrayEquals(intArrayOf(12, 14, 11), intent.getIntArrayExtra("detailsObjectsIds"))
        // The id array is ordered by name: Bean There, Burger Corner, Nordic Wear, which gives 12,
        // 14, 11. The pager should open on the clicked Bean There.
        val details = openDetails(intent, "Bean There")

        // Position 1 of [12, 14, 11] is shop 14, so setting the item acts as a swipe to Burger
        // Corner.
        details.findViewById<ViewPager2>(R.id.vp_details)!!.currentItem = 1
        await { title(details)?.takeIf { it == "Burger Corner" } }
    }

    @Test
    fun eachContactRowStartsItsIntent() {
        val nordicWear = QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", 11).findFirst()!!
        // The intent is built by hand with the same extras the tab sets, giving a one-page pager
        // on shop 11.
        val intent = Intent().putExtra("selectedObjectId", 11).putExtra("detailsObjectsIds", intArrayOf(11))
        val details = openDetails(intent, "Nordic Wear")
        val page = details.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
        // Each call to nextStartedActivity takes the recorded intent out of the queue, so every
        // tap sees only the intent from its own click.
        fun tap(row: Int): Intent {
            page.findViewById<View>(row).performClick()
            return shadowOf(details).nextStartedActivity
        }

        assertEquals("tel:+4586000011", tap(R.id.ll_shop_call).data.toString())
        assertEquals(nordicWear.homepage, tap(R.id.ll_shop_website).data.toString())
        // The e-mail row starts an intent that carries the mail intent in EXTRA_INTENT, so the
        // address is read from that inner intent.
        val email = tap(R.id.ll_shop_email).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // schemeSpecificPart is the URI without its scheme, so only the bare address is compared.
        assertEquals("shop@nordicwear.example", email.data!!.schemeSpecificPart)
        assertEquals("http://nordicwear", tap(R.id.ll_shop_facebook).data.toString())
        // The location row opens the app's own MapActivity rather than an external URI.
        assertEquals(MapActivity::class.java.name, tap(R.id.ll_shop_location).component!!.className)
    }
}
