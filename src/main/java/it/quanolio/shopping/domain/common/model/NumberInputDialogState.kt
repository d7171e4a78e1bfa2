/*
 * Describes a shown number-input dialog: its type, optional title and message, and two button
 * configs.
 */
package it.quanolio.shopping.domain.common.model

interface NumberInputDialogState: DialogState {
    /**
     * Both button configs default to DialogButtonConfig.Hidden, so leaving them out keeps both
     * hidden.
     */
    data class Shown<T: DialogType>(
        override val dialogType: T,
        override val positiveButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        override val negativeButtonConfig: DialogButtonConfig = DialogButtonConfig.Hidden,
        val title: String? = null,
        val message: String? = null
    ): NumberInputDialogState, ButtonsDialogState<T>
}
