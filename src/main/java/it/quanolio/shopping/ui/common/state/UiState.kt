package it.quanolio.shopping.ui.common.state

/**
 * What a screen shows; a view tells states apart by type.
 */
interface UiState
