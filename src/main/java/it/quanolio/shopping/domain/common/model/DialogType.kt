package it.quanolio.shopping.domain.common.model

/**
 * Tells a screen's dialogs apart when their buttons are clicked.
 */
interface DialogType
