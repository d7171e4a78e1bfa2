/*
 * Checks that taking part in a competition from its details screen is recorded on the server,
 * costs the guest's points and disables the button. As in the activity test, the competition is
 * loaded through its use case and passed to the screen as Gson JSON next to its id. After the
 * click, the test checks three things: the button text, the participation flag read back through
 * ConsumerApi, and the guest's balance read through IQuanolioApi.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.widget.Button
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.domain.competition.IGetCompetitionByIdUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompetitionDetailsActivityTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun takingPartCostsThePointsOnceAndTheButtonChanges() {
        // Competition 61 is loaded first because createIntent takes the JSON of the loaded list as
        // well as the ids.
        val bike = fixture.koin(IGetCompetitionByIdUseCase::class.java)(61).blockingGet()
        val intent = CompetitionDetailsActivity.createIntent(
            RuntimeEnvironment.getApplication(), 61, intArrayOf(61), fixture.koin(Gson::class.java).toJson(listOf(bike))
        )
        val activity = Robolectric.buildActivity(CompetitionDetailsActivity::class.java, intent).setup().get()
        // The lookup returns null until the button shows "Take part", so the click only happens
        // once the screen knows the guest has not yet taken part.
        val button = await { activity.findViewById<Button>(R.id.btn_competition_participate)?.takeIf { it.text == "Take part" } }
        button.performClick()
        await { button.takeIf { it.text == "You take part" } }
        assertFalse(button.isEnabled)
        assertTrue(fixture.koin(ConsumerApi::class.java).getCompetition(61).blockingGet().hasParticipated)
        // An exact balance, read from the server after the button settled, checks that the points
        // were taken once and not again on a later refresh.
        assertEquals(95, fixture.koin(IQuanolioApi::class.java).getCurrentGuest().blockingGet().balance)
    }
}
