package it.quanolio.shopping.deeplink.view

import it.quanolio.shopping.domain.common.model.AlertDialogState

/**
 * Screen state: whether the spinner shows and which alert dialog to render.
 */
data class DeeplinkTransientState(
    val isLoading: Boolean,
    val dialogState: AlertDialogState
)
