package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.flow.Flow

interface ITimerUseCase {
	/**
	 * Ticks once a second from initialTimerValue (0 when null); by default it counts down.
	 */
	operator fun invoke(
		initialTimerValue: Int?,
		counterDirection: CounterDirection = CounterDirection.Decremental,
	): Flow<RedemptionTimerState>
}
