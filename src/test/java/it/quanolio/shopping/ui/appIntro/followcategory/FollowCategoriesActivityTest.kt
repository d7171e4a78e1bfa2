/*
 * UI tests for the follow-categories intro screen, run as a new visitor against the test server.
 * openAndChoose builds the screen and clicks the chip with the given text, and awaitMainScreen
 * waits for the next started activity and checks that it is MainActivity. One test wraps the real
 * interactor to capture the server's answer. The other test uses server maintenance to make the
 * request fail, then clears it so the retry succeeds.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.signup.ServerScreenTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import responses.FollowCategoriesResponse

class FollowCategoriesActivityTest : ServerScreenTest() {

    /**
     * Clears the interactor a test installed, so the next test gets the module's own one.
     */
    @After
    fun realInteractor() = FollowCategoriesContract.Module.setInteractor(null)

    /** Opens the screen with the stored categories and checks the one named. */
    private fun openAndChoose(category: String): FollowCategoriesActivity {
        val screen = Robolectric.buildActivity(FollowCategoriesActivity::class.java).setup().get()
        // first throws if no chip has exactly this text, so a renamed category fails here and not
        // later.
        screen.findViewById<ChipGroup>(R.id.categories_chips_container).children
            .first { (it as Chip).text == category }.performClick()
        return screen
    }

    private fun FollowCategoriesActivity.awaitMainScreen() =
        assertEquals(MainActivity::class.java.name, await { shadowOf(this).nextStartedActivity }.component!!.className)

    @Test
    fun chosenCategoriesAreSentAndTheirShopsFollowed() {
        startAsNewVisitor()
        val interactor = FollowCategoriesInteractor()
        var answer: FollowCategoriesResponse? = null
        // Delegates every call to the real interactor and changes only logSubscribedCategories,
        // which also stores its success value in answer for the last assertion.
        FollowCategoriesContract.Module.setInteractor(object : FollowCategoriesContract.Interactor by interactor {
            override fun logSubscribedCategories(guestId: Int, subscribedCategories: String) =
                interactor.logSubscribedCategories(guestId, subscribedCategories).doOnSuccess { answer = it }
        })
        val screen = openAndChoose("Fashion")
        // The shop is followed as soon as the chip is clicked, before Done sends anything.
        assertTrue(koin(IShopSubscriptionsManager::class.java).isFollowed(11))

        screen.findViewById<View>(R.id.done_button).performClick()
        screen.awaitMainScreen()
        // answer is set only by the wrapped call's success, so the !! fails if the request never
        // succeeded.
        assertTrue(11 in answer!!.shopIds)
    }

    @Test
    fun aServerErrorOffersRetry() {
        startAsNewVisitor()
        val screen = openAndChoose("Food")
        // Maintenance is turned on after the screen has loaded its categories, so only the Done
        // request fails.
        server.setMaintenance(true)
        screen.findViewById<View>(R.id.done_button).performClick()
        // Waits for an AlertDialog that is showing, because a stale dialog from earlier can still
        // be the latest one.
        val retry = await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        server.setMaintenance(false)
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        screen.awaitMainScreen()
    }
}
