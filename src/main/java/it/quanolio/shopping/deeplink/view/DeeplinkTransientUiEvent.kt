/*
 * Events the transient deep link screen sends its view model: the link read from the intent,
 * possibly null, and dialog button clicks with their dialog.
 */
package it.quanolio.shopping.deeplink.view

import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

sealed interface DeeplinkTransientUiEvent {
    data class DeepLinkLoaded(val deepLink: DeepLink?) : DeeplinkTransientUiEvent
    data class DialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ) : DeeplinkTransientUiEvent
}
