package it.quanolio.shopping.domain.common.model

/**
 * A shown dialog with a positive and a negative button.
 */
interface ButtonsDialogState<T : DialogType> {
    val dialogType: T
    val positiveButtonConfig: DialogButtonConfig
    val negativeButtonConfig: DialogButtonConfig
}
