package it.quanolio.shopping.domain.common.model

/**
 * What a screen's dialog shows: an alert, a number input or a progress dialog.
 */
sealed interface DialogState
