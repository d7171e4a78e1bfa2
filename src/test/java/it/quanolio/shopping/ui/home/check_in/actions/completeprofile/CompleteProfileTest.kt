/*
 * UI test for the complete-profile card, opened from the actions card over the main screen.
 * openProfileCard forces a layout of the actions list, clicks its third card and waits until the
 * CompleteProfileDialog asks for the given field. The test saves the zip code first, with input
 * validation, and checks that this part is saved in place without a reward. It then saves the
 * birth year and checks the reward screen that opens, the new balance and the stored zip code.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.main.MainScreenTest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.check_in.actions.ActionsCardFragment
import it.quanolio.shopping.ui.home.check_in.actions.reward.ActionRewardSuccessActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompleteProfileTest : MainScreenTest() {

    /** Opens the complete-profile card from the actions card and waits until it asks for [title]. */
    private fun openProfileCard(main: MainActivity, title: String): View {
        // Waits until the fragment, its dialog and the list's adapter all exist; each ?. returns
        // null until then.
        val cards = await {
            (main.supportFragmentManager.findFragmentByTag("ActionsCardFragment") as? ActionsCardFragment)
                ?.dialog?.findViewById<RecyclerView>(R.id.actions_rv)?.takeIf { it.adapter != null }
        }
        // RecyclerView creates its child views only during layout, so without this pass getChildAt
        // would return null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 4000, 1000)
        // Child 2 is the complete-profile card in the order the actions card lists them.
        cards.getChildAt(2).performClick()
        return await {
            (main.supportFragmentManager.findFragmentByTag("CompleteProfileDialog") as? CompleteProfileDialog)?.view
                ?.takeIf { it.findViewById<TextView>(R.id.complete_profile_title).text == title }
        }
    }

    @Test
    fun partOfTheProfileIsSavedWithoutARewardAndTheLastFieldWithThePointsAndTheReward() {
        enterMall()
        signInJens()
        val main = openMain()
        await { latestAlertDialog() }.dismiss() // the sign-up points
        ActionsCardFragment.show(main, AnalyticsEvent.ScreenEnum.PRIZES)
        val card = openProfileCard(main, "Zip code")
        val save = card.findViewById<View>(R.id.complete_profile_save)
        val input = card.findViewById<EditText>(R.id.complete_profile_input)
        input.setText("21")
        // With 2 digits Save is disabled and the error is shown; 4 digits enable it.
        assertFalse(save.isEnabled)
        assertEquals("Enter a post code of 4 digits.", card.findViewById<TextView>(R.id.complete_profile_error).text.toString())
        input.setText("2100")
        assertTrue(save.isEnabled)
        save.performClick()

        // Birth year is still missing: the card says so in place, with no reward.
        await { card.findViewById<TextView>(R.id.complete_profile_status_text).takeIf { it.text == "Your profile was updated." } }
        // No activity is started for a partial profile; the reward screen comes only with the last
        // field.
        assertNull(shadowOf(main).nextStartedActivity)
        // The balance rises to 130 here and to 150 after the last field, which matches the 20
        // points on the reward screen.
        assertEquals(130, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
        card.findViewById<View>(R.id.complete_profile_back).performClick()

        // The card opens again, and now asks for the only field that is still empty.
        val last = openProfileCard(main, "Birth year")
        last.findViewById<EditText>(R.id.complete_profile_input).setText("1985")
        last.findViewById<View>(R.id.complete_profile_save).performClick()
        val success = await { shadowOf(main).nextStartedActivity }
        // The reward screen is built from the intent the main screen started, so its texts come
        // from that intent's extras.
        val screen = Robolectric.buildActivity(ActionRewardSuccessActivity::class.java, success).setup().get()
        assertEquals(
            listOf("Complete your profile", "You earned 20 points.", "Tote bag"),
            listOf(R.id.reward_success_title, R.id.reward_success_message, R.id.reward_success_reward_name)
                .map { screen.findViewById<TextView>(it).text.toString() }
        )
        assertEquals(150, koin(IGuestRepository::class.java).getLocalGuest()!!.balance)
        // The zip code saved by the first step is still stored on the server after the second
        // step.
        assertEquals("2100", koin(ConsumerApi::class.java).getDynamicDemographics().blockingGet().first { it.key == "zip_code" }.value)
    }
}
