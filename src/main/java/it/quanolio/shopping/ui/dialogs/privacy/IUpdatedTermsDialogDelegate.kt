package it.quanolio.shopping.ui.dialogs.privacy

/**
 * The dialog about updated terms: accept, read them, or decline and sign out.
 */
interface IUpdatedTermsDialogDelegate {
    fun show()

    fun dismiss()
}
