package it.quanolio.shopping.ui.demographics.view.fragment

import android.os.SystemClock

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker
import it.quanolio.shopping.util.events.AnalyticsEvent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Times how long each field is on screen and logs it as a screen view named by the field's key.
 */
class DemographicsFragmentInteractor : BaseRxInteractor(), DemographicsFragmentContract.Interactor, KoinComponent {

    private val tracker: IAggregateTracker by inject()

    private val starts = HashMap<String, Long>()

    @Synchronized
    override fun logScreenViewStartEvent(key: String) {
        starts[key] = SystemClock.elapsedRealtime()
    }

    /**
     * Nothing is logged for a field whose view was not started.
     */
    @Synchronized
    override fun logScreenViewStopEvent(key: String) {
        val start = starts.remove(key) ?: return
        tracker.trackEvent(AnalyticsEvent(AnalyticsEvent.TypeEnum.VIEWED_SCREEN, null).apply {
            setName(key)
            setDuration((SystemClock.elapsedRealtime() - start) / 1000)
        })
    }
}
