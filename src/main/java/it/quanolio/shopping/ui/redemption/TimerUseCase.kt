/*
 * Produces an endless cold flow of ticks starting from the given value or 0; each loop steps the
 * count, emits it, then waits a second, so 3 counting down emits 2 immediately.
 */
package it.quanolio.shopping.ui.redemption

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TimerUseCase : ITimerUseCase {

	override fun invoke(
		initialTimerValue: Int?,
		counterDirection: CounterDirection,
	): Flow<RedemptionTimerState> {
		return flow {
			var timerValue = initialTimerValue ?: 0
			while (true) {
				when (counterDirection) {
					CounterDirection.Decremental -> --timerValue
					CounterDirection.Incremental -> ++timerValue
					else -> Unit
				}
				emit(RedemptionTimerState(timerValue >= 0, timerValue))
				delay(1000)
			}
		}
	}
}
