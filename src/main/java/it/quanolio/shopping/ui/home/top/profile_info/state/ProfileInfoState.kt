/*
 * What setState can show: a name or no name, a failed load, a points balance, or opening the
 * actions card.
 */
package it.quanolio.shopping.ui.home.top.profile_info.state

sealed class ProfileInfoState {
    object GetPointsState : ProfileInfoState()
    object NoUsernameState : ProfileInfoState()
    data class UserNameState(val firstName: String) : ProfileInfoState()
    data class ErrorState(val error: Throwable) : ProfileInfoState()
    data class PointCountState(val balance: Int) : ProfileInfoState()
}
