package it.quanolio.shopping.ui.common.event

/**
 * Anything a screen sends to its presenter or view model; receivers tell events apart by type.
 */
interface UiEvent
