package it.quanolio.shopping.ui.dialogs.privacy

/**
 * A dialog with the consent text and a row of action buttons.
 */
interface IConsentDialog {
    fun add(vararg actions: Action)

    fun dismiss()

    fun show()
}
