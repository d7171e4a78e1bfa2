package it.quanolio.shopping.ui

import androidx.fragment.app.Fragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

/**
 * A fragment whose time on screen is sent to analytics as a view of its screen.
 */
abstract class TrackingFragment : Fragment() {

    abstract val screen: AnalyticsEvent.ScreenEnum

    override fun onResume() {
        super.onResume()
        Events.startView(screen)
    }

    override fun onPause() {
        super.onPause()
        Events.stopView(screen)
    }
}
