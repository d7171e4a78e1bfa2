/*
 * Timer tick: whether the count is non-negative, and the count.
 */
package it.quanolio.shopping.ui.redemption

data class RedemptionTimerState(val isActive: Boolean, val timerSecondsCount: Int)
