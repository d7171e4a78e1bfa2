/*
 * Shows a countdown card for the guest's first active redemption and opens its confirmation screen
 * on tap. On each resume, if the feature flag allows, it fetches active redemptions and restarts
 * the countdown from that redemption's timer. Each timer tick stores the remaining seconds in a
 * copy of the redemption and posts a formatted message to the observed state. A card click logs an
 * event and emits a navigation destination carrying that latest copy.
 */
package it.quanolio.shopping.ui.redemption.card

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import it.quanolio.shopping.domain.reward.IGetActiveRedemptionsUseCase
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.redemption.ITimerUseCase
import it.quanolio.shopping.ui.redemption.RedemptionConfig
import it.quanolio.shopping.ui.redemption.secondsToCounterText
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.subscribeSafe
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ActiveRedemptionCardViewModel(
    private val eventsLogger: IEventsLogger,
    private val getString: IGetStringUseCase,
    private val timerUseCase: ITimerUseCase,
    private val getActiveRedemptions: IGetActiveRedemptionsUseCase,
) : NavigationViewModel<ActiveRedemptionDestinations>(), DefaultLifecycleObserver {

    private val _activeRedemptionState = MutableLiveData<ActiveRedemptionCardState>()
    val activeRedemptionState: LiveData<ActiveRedemptionCardState> = _activeRedemptionState

    /**
     * Stays null until the first timer tick, so clicks before then do nothing.
     */
    private var activeRedemption: RedemptionConfig? = null

    /**
     * Replaced on every resume so only one countdown posts state at a time.
     */
    private var counterJob: Job? = null

    // The guest's first active redemption from the server.
    private fun getRedemptionInfo() = getActiveRedemptions().map { redemptions ->
        ActiveRedemptionResponse(
            redemption = redemptions.firstOrNull(),
        )
    }

    private fun startCounterJob(redemption: RedemptionConfig) = viewModelScope.launch {
        timerUseCase(redemption.timer).collect {
            // If a tick reports 90 seconds, the stored copy carries timer = 90, so confirmation
            // gets the time left rather than the starting value.
            activeRedemption = redemption.copy(timer = it.timerSecondsCount)
            _activeRedemptionState.postValue(
                ActiveRedemptionCardState(
                    message = getString(
                        R.string.reward_to_pick_up,
                        it.timerSecondsCount.secondsToCounterText()
                    ),
                    isTimerActive = it.isActive,
                )
            )
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // With the flag off, nothing is fetched and no state is ever posted.
        if (!FeatureFlags.SHOW_REDEMPTION_SCREEN) return
        // Stops a stale countdown even when the fetch returns no redemption.
        counterJob?.cancel()
        getRedemptionInfo().subscribeSafe { activeRedemptionResponse ->
            activeRedemptionResponse.redemption?.let {
                // A fetch from an earlier resume may have started a countdown meanwhile.
                counterJob?.cancel()
                counterJob = startCounterJob(it)
            }
        }
    }

    fun onViewEvent(event: ActiveRedemptionEvent) {
        when (event) {
            is ActiveRedemptionEvent.CardClicked -> activeRedemption?.let {
                eventsLogger.logRewardReadyForPickupClicked(it.id)
                emitNavigationEvent(ActiveRedemptionDestinations.RedemptionConfirmation(it))
            }
            else -> {}
        }
    }

    internal data class ActiveRedemptionResponse(
        val redemption: RedemptionConfig? = null,
    )

}
