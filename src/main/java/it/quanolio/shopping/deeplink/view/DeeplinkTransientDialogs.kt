package it.quanolio.shopping.deeplink.view

import it.quanolio.shopping.domain.common.model.DialogType

/**
 * The dialogs of the deep-link screen, told apart when a button is clicked.
 */
enum class DeeplinkTransientDialogs : DialogType {
    ERROR_NAVIGATION,
    SIGN_IN,
    MALL_SWITCH,
    ERROR_MALL_SWITCH
}
