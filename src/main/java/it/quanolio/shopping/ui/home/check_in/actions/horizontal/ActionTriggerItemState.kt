package it.quanolio.shopping.ui.home.check_in.actions.horizontal

/**
 * What one card of the horizontal actions list shows.
 */
data class ActionTriggerItemState(
    val title: String,
    val subtitle: String,
    val progressLabel: String,
    val hasMoreInformation: Boolean,
    val isCompleted: Boolean
)
