/*
 * What the complete-profile dialog sends its presenter: every edit of the value, and three button
 * taps.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

sealed class CompleteProfileEvent {
    data class ValueChange(val newValue: String?) : CompleteProfileEvent()
    object SaveClicked : CompleteProfileEvent()
    object TryAgainClicked : CompleteProfileEvent()
    object BackToActionsClicked : CompleteProfileEvent()
}
