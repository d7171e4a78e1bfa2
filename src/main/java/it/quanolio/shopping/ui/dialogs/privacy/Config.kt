/*
 * Settings for one consent dialog: its texts, whether an accept switch gates buttons, the
 * third-party switch and the newsletter mode.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy

data class Config(
    val title: String,
    val message: String,
    var explicitAccept: Boolean = false,
    var showThirdParty: Boolean = false,
    var newsLetter: ConsentDialogStrategy.Newsletter = ConsentDialogStrategy.Newsletter.Disabled
)
