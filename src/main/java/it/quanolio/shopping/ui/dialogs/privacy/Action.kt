/*
 * One consent-dialog button: its label, click handler and accept-switch gating.
 */
package it.quanolio.shopping.ui.dialogs.privacy

data class Action(
    val title: String,
    val explicitEnable: Boolean = false,
    val handler: () -> Unit
)
