/*
 * Alert dialog state whose shown variant holds a typed dialog kind, two buttons that default to
 * hidden, and an optional title and message.
 */
package it.quanolio.shopping.domain.common.model

sealed interface AlertDialogState : DialogState {
    data class Shown<T : DialogType>(
        override val dialogType: T,
        override val positiveButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        override val negativeButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null
    ) : AlertDialogState, ButtonsDialogState<T>
}
