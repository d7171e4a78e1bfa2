/*
 * Checks that signing up for an activity from its details screen reaches the server and changes
 * the sign-up button. The fixture is started before each test and stopped after it, and every
 * object the test needs is looked up through it. The activity is first loaded through its use case
 * and serialised with the app's Gson, so the details screen is opened on data it already holds.
 * The test then reads the result both on screen and back from the API.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.widget.Button
import com.google.gson.Gson
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityDetailsActivityTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun signingUpIsRecordedByTheServerAndTheButtonChanges() {
        // createIntent gets three things for activity 51: its id, an id array with one element and
        // the JSON of a one-item list. So the activity is loaded here first.
        val yoga = fixture.koin(IGetActivityByIdUseCase::class.java)(51).blockingGet()
        val intent = ActivityDetailsActivity.createIntent(
            RuntimeEnvironment.getApplication(), 51, intArrayOf(51), fixture.koin(Gson::class.java).toJson(listOf(yoga))
        )
        val activity = Robolectric.buildActivity(ActivityDetailsActivity::class.java, intent).setup().get()
        // The block yields null until the button exists and reads "Sign up", so the click below
        // waits until the screen has bound its state.
        val button = await { activity.findViewById<Button>(R.id.btn_activity_sign_up)?.takeIf { it.text == "Sign up" } }
        button.performClick()
        await { button.takeIf { it.text == "Signed up" } }
        assertFalse(button.isEnabled)
        // The API is read back, not the screen, so this checks that the sign-up was recorded on
        // the server.
        assertTrue(fixture.koin(ConsumerApi::class.java).getActivity(51).blockingGet().isAlreadySignedUp)
    }
}
