/*
 * Checks that AggregateTracker, registered in Koin with two recording strategies, forwards an
 * analytics event fired through Events to each of them. It also checks that no event is forwarded
 * while the stored opt-in flag is false. Each strategy only collects what it receives, so the
 * tests inspect those lists directly.
 */
package it.quanolio.shopping.factory.strategies.tracking

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import it.quanolio.shopping.manager.storage.StorageManager
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.events.toBundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AggregateTrackerTest {

    /**
     * Every hook except trackEvent does nothing. trackEvent appends to events so that a test can
     * count and inspect what arrived.
     */
    private class RecordingTracking : TrackingStrategy {
        val events = mutableListOf<AnalyticsEvent>()
        override val anonymous = false
        override val sharesData = true
        override fun initialize() {}
        override fun signup(guest: Guest) {}
        override fun startTracking() {}
        override fun stopTracking() {}
        override fun guestUpdated() {}
        override fun trackEvent(analyticsEvent: AnalyticsEvent) { events += analyticsEvent }
        override fun onPause() {}
        override fun onResume() {}
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val facebook = RecordingTracking()
    private val firebase = RecordingTracking()

    @Before
    fun setUp() {
        // Events.simpleEvent reaches the tracker through Koin, so the aggregate must be registered
        // before a test fires an event, and Koin is stopped after each test.
        startKoin {
            modules(module { single<IAggregateTracker> { AggregateTracker(context, listOf(facebook, firebase)) } })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun eventReachesEveryTrackingStrategy() {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE, AnalyticsEvent.ScreenEnum.MORE)

        for (strategy in listOf(facebook, firebase)) {
            // single() requires exactly one event per strategy. toBundle turns it into key-value
            // form, where type and screen appear as the enum constants' names.
            val bundle = strategy.events.single().toBundle(Gson())
            assertEquals("CLICKED_SCAN_CODE", bundle.getString("type"))
            assertEquals("MORE", bundle.getString("screen"))
        }
    }

    @Test
    fun noEventIsTrackedWhileDataCollectionIsOff() {
        // Storing OPT_IN_PREF as false before the event turns collection off. Neither strategy may
        // then receive anything.
        StorageManager(context).saveBoolean("OPT_IN_PREF", false)

        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_TOS)

        assertTrue(facebook.events.isEmpty() && firebase.events.isEmpty())
    }
}
