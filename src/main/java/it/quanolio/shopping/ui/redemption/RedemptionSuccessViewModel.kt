/*
 * Backs the redemption success screen with a content state seeded from the config, a roll value
 * fed by the device roll monitor, and a timer flow that can end the active period. The timer is
 * collected eagerly in viewModelScope, and each tick may switch the content to inactive. The view
 * model listens for roll changes from creation until onCleared, and view events log or emit
 * navigation.
 */
package it.quanolio.shopping.ui.redemption

import androidx.lifecycle.viewModelScope
import it.quanolio.shopping.sensor.rotation.DeviceRollListener
import it.quanolio.shopping.sensor.rotation.IDeviceRollMonitor
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.exhaustive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RedemptionSuccessViewModel(
    initialConfig: RedemptionConfig,
    private val eventsLogger: IEventsLogger,
    private val deviceRollMonitor: IDeviceRollMonitor,
    timerUseCase: ITimerUseCase,
) : NavigationViewModel<RedemptionSuccessDestinations>(),
	DeviceRollListener {
	/**
	 * The first flag is true when timer is null or at least 0, and the third only when timer is at
	 * least 0: null gives active without a timer, 30 gives both, and -5 gives neither.
	 */
	private val _redemptionState = MutableStateFlow(
		RedemptionContentState(
			initialConfig.timer == null || initialConfig.timer >= 0,
			true,
			(initialConfig.timer ?: -1) >= 0,
			initialConfig.title,
			initialConfig.imageUrl,
			initialConfig.imageRatio,
			initialConfig.code,
			initialConfig.codeImageUrl,
			initialConfig.codeImageRatio,
			initialConfig.switchPaySuccessMessage,
		)
	)
	val redemptionState: StateFlow<RedemptionContentState> = _redemptionState

	private val _rollState: MutableStateFlow<Double> = MutableStateFlow(0.0)
	val rollState: StateFlow<Double> = _rollState

	/**
	 * Eagerly starts collecting at once, so onEach updates the content even with no collector;
	 * (false, 0) is the value until the first tick arrives.
	 */
	val timerState = timerUseCase(initialConfig.timer)
		.onEach { updateRedemptionState(it) }
		.stateIn(viewModelScope, SharingStarted.Eagerly, RedemptionTimerState(false, 0))

	private fun updateRedemptionState(state: RedemptionTimerState) {
		with(_redemptionState.value) {
			// This acts once: a negative tick while the content is active and the timer is shown
			// turns both off, and later negative ticks find them false and skip.
			if (state.timerSecondsCount < 0 && this.isActive && this.showTimer) {
				viewModelScope.launch {
					_redemptionState.emit(copy(isActive = false, showTimer = false))
				}
			}
		}
	}

	fun hideDialog() {
		viewModelScope.launch {
			with(_redemptionState) {
				emit(value.copy(showImageCodeDialog = false))
			}
		}
	}

	fun showDialog() {
		viewModelScope.launch {
			with(_redemptionState) {
				emit(value.copy(showImageCodeDialog = true))
			}
		}
	}

	init {
		deviceRollMonitor.registerListener(this)
	}

	override fun onCleared() {
		deviceRollMonitor.unregisterListener(this)
		super.onCleared()
	}

	override fun onRollChange(roll: Double) {
		viewModelScope.launch {
			with(_rollState) {
				emit(roll)
			}
		}
	}

	fun onViewEvent(event: RedemptionSuccessEvent) {
		when (event) {
			is RedemptionSuccessEvent.PickedUpRewardClicked -> {
				// Reads the latest tick, so this logs 0 if the button is pressed before the first
				// tick arrives.
				eventsLogger.logPickedUpRewardClicked(timerState.value.timerSecondsCount)
				emitNavigationEvent(RedemptionSuccessDestinations.Close)
			}

			is RedemptionSuccessEvent.CloseClicked -> emitNavigationEvent(RedemptionSuccessDestinations.Close)

			is RedemptionSuccessEvent.ImageClicked -> Unit
		}.exhaustive
	}
}
