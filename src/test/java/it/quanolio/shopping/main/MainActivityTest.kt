/*
 * Drives MainActivity under Robolectric and checks three things: which bottom tabs it shows, which
 * tab it opens on from intent extras, and how it handles the sign-up points dialog and the
 * unread-conversations badge. Each test first stores local state through repositories resolved
 * from Koin and only then opens the screen. The first test opens the screen twice: once with only
 * an anonymous guest stored, and once after enterMall stores the organization. It compares the
 * menus they show. The second test reopens the screen to see the dialog is not repeated. It then
 * signs in another guest and fires onStart by hand to see the badge reset.
 */
package it.quanolio.shopping.main

import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : MainScreenTest() {

    @Test
    fun opensOnTheAskedTabSwitchesTabsAndShowsTheCncTabsWhenAShopHasClickAndCollect() {
        // no shop stored yet, so none with click-and-collect
        koin(IGuestRepository::class.java).let { it.setLocalGuest(it.createAnonymousGuest().blockingGet()) }
        // SELECT_STARTING_TAB chooses the tab the screen opens on, here the shops tab that the
        // next assertions expect.
        val main = openMain(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.SELECT_STARTING_TAB, R.id.tab_shops))
        // With only the anonymous guest stored, the menu holds four items and the conversations
        // item is absent.
        assertEquals(4, main.bottomNavigationView.menu.size())
        assertNull(main.bottomNavigationView.menu.findItem(R.id.tab_conversations))
        assertTrue(main.tab() is ShopFragment)
        // clickTab clicks the tab view and idles the main looper, so the fragment switch has run
        // before tab() reads the container.
        main.clickTab(R.id.tab_more)
        assertTrue(main.tab() is MoreFragment)

        // Once enterMall has stored the organization, a new screen shows five items, the fifth
        // being conversations.
        enterMall()
        val cnc = openMain(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.SELECT_TAB_ONCE, R.id.tab_rewards))
        assertEquals(5, cnc.bottomNavigationView.menu.size())
        assertNotNull(cnc.bottomNavigationView.menu.findItem(R.id.tab_conversations))
        assertTrue(cnc.tab() is RewardsFragment)
    }

    @Test
    fun newSignedInGuestGetsTheSignUpPointsOnceWithTheDialog() {
        enterMall()
        signInJens()
        val main = openMain()
        // await polls up to 400 times, 20 ms apart, and a null result means keep polling, so this
        // waits for a badge showing exactly 1.
        await { main.bottomNavigationView.getBadge(R.id.tab_conversations)?.takeIf { it.number == 1 } }
        val dialog = await { latestAlertDialog() }
        assertEquals("You have earned 10 points for signing up. Collect more points when you visit and follow shops.",
            shadowOfMessage(dialog))
        // The stored balance of 130 includes the 10 points the dialog announces.
        assertEquals(130, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
        dialog.dismiss()

        // A second screen for the same guest must not show the dialog again, and the server
        // balance stays 130, so the points are not granted twice.
        openMain()
        // settle idles the looper for 25 rounds of 20 ms, giving the new screen's requests time to
        // finish before the absence of a dialog is checked.
        settle()
        assertNull(latestAlertDialog())
        assertEquals(130, koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().balance)

        // Another guest, with no conversations: the unread badge does not keep the old count.
        signIn("mette@example.com", "secret456", "+4511223344")
        Thread.sleep(1000) // the main screen asks for the conversations at most once a second
        // Pushing the first screen instance through the onStart subject makes that same activity
        // reload its data for the new session without opening another screen.
        MainActivityContract.View.onStart.onNext(main)
        // For a guest with no conversations, the badge must drop to 0 and be hidden rather than
        // keep the previous count of 1.
        await { main.bottomNavigationView.getBadge(R.id.tab_conversations)?.takeIf { it.number == 0 && !it.isVisible } }
    }

    /**
     * Reads the text of the dialog's standard message view. The lookup is non-null asserted, so a
     * dialog without a message fails the test here.
     */
    private fun shadowOfMessage(dialog: androidx.appcompat.app.AlertDialog) =
        dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
}
