/*
 * Contract for a terms dialog that runs a callback on acceptance.
 */
package it.quanolio.shopping.ui.dialogs.privacy

interface ITermsDialogDelegate {
    fun show(onAccept: () -> Unit)
    fun dismiss()
}
