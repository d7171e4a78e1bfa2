/*
 * Opens the shop tab from ShopTestBase, expands the list to all seven rows and clicks a shop
 * without details. The next screen started must be AllListActivity.
 */
package it.quanolio.shopping.domain.shop

import android.view.View
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.shops.ShopTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopDetailsNavigatorTest : ShopTestBase() {

    @Test
    fun aShopWithoutDetailsOpensItsPosts() {
        val (activity, _) = openTab()
        activity.findViewById<View>(R.id.ll_shop_expand_all)!!.performClick()
        // Rows appear asynchronously after expanding, so the test waits until all 7 are present
        // before clicking one.
        await { rows(activity).takeIf { it.size == 7 } }
        row(activity, "Pixel Store").performClick()

        val intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(AllListActivity::class.java.name, intent.component!!.className)
    }
}
