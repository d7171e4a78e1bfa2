/*
 * Models a shown progress dialog, whose only content is its message text.
 */
package it.quanolio.shopping.domain.common.model

interface ProgressDialogState: DialogState {
    data class Shown(val message: String): ProgressDialogState
}
