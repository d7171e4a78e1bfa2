/*
 * Button setup for a dialog: shown with a label, or hidden.
 */
package it.quanolio.shopping.domain.common.model

sealed interface DialogButtonConfig {
    data class Shown(val text: String) : DialogButtonConfig
    object Hidden : DialogButtonConfig
}
