/*
 * The UiEvents the profile header posts: the two start-up events, the first carrying the display
 * mode, and the two taps.
 */
package it.quanolio.shopping.ui.home.top.profile_info.event

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode

sealed class ProfileInfoEvent : UiEvent {
    object CheckInClicked : ProfileInfoEvent()
    object LoadUserName : ProfileInfoEvent()
    object PointsInfoClicked : ProfileInfoEvent()
    data class OnViewCreated(val displayMode: ProfileInfoDisplayMode) : ProfileInfoEvent()
}
