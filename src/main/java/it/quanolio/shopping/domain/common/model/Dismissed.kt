package it.quanolio.shopping.domain.common.model

/**
 * No dialog of any kind is shown.
 */
object Dismissed : AlertDialogState, NumberInputDialogState, ProgressDialogState
