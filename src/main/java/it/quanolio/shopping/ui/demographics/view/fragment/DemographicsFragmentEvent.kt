package it.quanolio.shopping.ui.demographics.view.fragment

import it.quanolio.shopping.ui.common.event.UiEvent

/**
 * What the one-field view asks of its presenter; key is the demographic field's key.
 */
sealed class DemographicsFragmentEvent : UiEvent {
    data class GetDataByFieldKey(val key: String) : DemographicsFragmentEvent()

    data class StartScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()

    data class StopScreenTrackingEvent(val key: String) : DemographicsFragmentEvent()
}
