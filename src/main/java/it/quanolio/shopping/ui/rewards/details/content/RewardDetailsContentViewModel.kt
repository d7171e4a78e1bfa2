/*
 * Drives the reward details screen: the view reports events through onViewEvent, and the view
 * model answers with content, dialog and snack bar state on three LiveData streams. Content is set
 * up by DataLoaded. A swipe then opens one of three confirmation dialogs: a switch pay code, a
 * playground code or a plain confirm. A confirmed dialog starts an Rx redemption call, whose
 * result becomes an error dialog, a success navigation, a success dialog or a snack bar.
 * currentReward must be set by DataLoaded before any swipe or dialog event, and the shared
 * CompositeDisposable is cleared in onCleared.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogState
import it.quanolio.shopping.domain.common.model.NumberInputDialogState
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.reward.IRedeemRewardUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.ui.redemption.RedemptionConfig
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.REGULAR_REDEMPTION
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsAlertDialogs.SWITCH_PAY_SUCCESS
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.AlertDialogButtonClicked
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.DataLoaded
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.NumberInputDialogButtonClicked
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.SnackBarDismissed
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentEvent.SwipeDone
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs.PLAYGROUND_REDEMPTION
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsInputDialogs.SWITCH_PAY_REDEMPTION
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.reward.IParseSwitchPayCodeUseCase
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.widgets.isPlaygroundDisplayLimited
import it.quanolio.shopping.util.widgets.isPrizeSwitchPayLimited
import java.util.UUID

/**
 * Redemption subscriptions are kept in compositeDisposable so that onCleared can dispose them
 * together.
 */
class RewardDetailsContentViewModel(
    private val redeemReward: IRedeemRewardUseCase,
    private val createContentState: ICreateRewardDetailsContentStateUseCase,
    private val parseSwitchPayCode: IParseSwitchPayCodeUseCase,
    private val getString: IGetStringUseCase,
    private val eventsLogger: IEventsLogger,
    private val organizationRepository: IOrganizationRepository,
    private val compositeDisposable: CompositeDisposable,
) : NavigationViewModel<RewardDetailsDestinations>() {

    // region Screen state
    private val _contentLiveData = MutableLiveData<RewardDetailsContentState>()
    val contentLiveData: LiveData<RewardDetailsContentState> = _contentLiveData

    /**
     * Holds one dialog at a time: every emission builds a fresh state around the single dialog
     * passed in.
     */
    private val _dialogsLiveData = MutableLiveData<RewardDetailsDialogsState>()
    val dialogsLiveData: LiveData<RewardDetailsDialogsState> = _dialogsLiveData

    /**
     * Snack bars are appended when a redemption succeeds without the success screen, and removed
     * by id when the view reports a dismissal.
     */
    private val _snackBarsQueueLiveData = MutableLiveData<List<SimpleSnackBarModel>>()
    val snackBarsQueueLiveData: LiveData<List<SimpleSnackBarModel>> = _snackBarsQueueLiveData

    /**
     * Assigned only in updateContent; reading it before the first DataLoaded event throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentReward: RowItem.Reward

    /**
     * Ids of rewards redeemed during this view model's life, so a later DataLoaded for the same
     * reward still gets prizeJustRedeemed set to true; being a set, repeats are ignored.
     */
    private val redeemedRewardsIds = mutableSetOf<Int>()
    // endregion

    // region Redemption logic
    private fun attemptSwitchPayRedemption(clickEvent: NumberInputDialogButtonClicked) {
        // The typed code is checked against the code parsed from the reward before anything is
        // sent; a mismatch never reaches the redemption call.
        if (clickEvent.numberInput == parseSwitchPayCode(currentReward)) {
            attemptRedemption(RedemptionRequestType.SwitchPay(currentReward))
        } else {
            // Resetting the swipe button lets the user swipe again after entering a wrong code.
            collapseSwipeButton()
            showErrorDialog(
                title = getString(R.string.error_occurred),
                message = getString(R.string.switchpay_wrong_code),
            )
        }
    }

    private fun attemptRedemption(redemptionRequest: RedemptionRequestType) {
        // doOnSubscribe shows the progress dialog just before the request runs; each result branch
        // below then replaces that dialog or clears it.
        compositeDisposable.add(
            redeemReward(redemptionRequest)
                .doOnSubscribe { showLoadingDialog() }
                .doOnSuccess {
                    // Both branches act on the reward inside the request, not on currentReward,
                    // which may have changed while the call was running.
                    when (it) {
                        is RedemptionResponse.RedemptionError -> {
                            collapseSwipeButton()
                            showErrorDialog(title = it.errorTitle, message = it.errorMessage)
                        }

                        is RedemptionResponse.RedemptionSuccess -> {
                            // The id is recorded before updateContent so that the rebuilt content
                            // state already sees the reward as just redeemed.
                            redeemedRewardsIds.add(redemptionRequest.reward.id)
                            updateContent(redemptionRequest.reward)
                            // With the flag on, the dialogs are cleared and the app navigates to a
                            // success screen; with it off, the feedback stays on this screen.
                            if (FeatureFlags.SHOW_REDEMPTION_SCREEN) {
                                hideAllDialogs()
                                showRedemptionSuccessScreen(
                                    reward = redemptionRequest.reward,
                                    codeMessage = it.switchPaySuccessMessage
                                )
                            } else {
                                // A null, empty or blank switch pay message gives the plain snack
                                // bar; any other text is shown in a SWITCH_PAY_SUCCESS alert,
                                // whose emission also replaces the progress dialog.
                                if (it.switchPaySuccessMessage.isNullOrBlank()) {
                                    hideAllDialogs()
                                    addSnackBarToQueue(createRegularCheckinSuccessSnackBar())
                                } else {
                                    emitDialogState(
                                        state = AlertDialogState.Shown(
                                            dialogType = SWITCH_PAY_SUCCESS,
                                            title = getString(R.string.redeemed),
                                            message = it.switchPaySuccessMessage,
                                            positiveButtonConfig = DialogButtonConfig.Shown(
                                                text = getString(R.string.ok)
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                .subscribeSafe()
        )
    }
    // endregion

    // region Reducers
    private fun updateContent(reward: RowItem.Reward) {
        // Stored so that later swipe and dialog events act on the latest reward data.
        currentReward = reward
        emitContentState(
            createContentState(
                reward = reward,
                prizeJustRedeemed = redeemedRewardsIds.contains(reward.id)
            )
        )
    }

    /**
     * Same texts as the switch pay dialog; only the PLAYGROUND_REDEMPTION type differs, and
     * onViewEvent routes the button click by that type.
     */
    private fun showPlaygroundRedemptionDialog() {
        emitDialogState(
            state = NumberInputDialogState.Shown(
                dialogType = PLAYGROUND_REDEMPTION,
                message = getString(R.string.enter_code),
                title = getString(R.string.switchpay_verify),
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.confirm)
                ),
                negativeButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.cancel)
                )
            )
        )
    }

    private fun showSwitchPayRedemptionDialog() {
        emitDialogState(
            state = NumberInputDialogState.Shown(
                dialogType = SWITCH_PAY_REDEMPTION,
                message = getString(R.string.enter_code),
                title = getString(R.string.switchpay_verify),
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.confirm)
                ),
                negativeButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.cancel)
                )
            )
        )
    }

    private fun showRegularRedemptionDialog() {
        // Null when there is no organization or it has no redemption timer; the deadline text
        // below then cannot be chosen.
        val redemptionTimerMinutes = organizationRepository.getOrganization()?.redemptionTimer
        val (titleRes, message, buttonTextRes) =
            when {
                // The branches are checked in order, so the deadline text wins over the USER text.
                // For example, a timer of 5 formats the message with 5 and the counted plural of
                // the minutes word, with continue_guide as the button.
                FeatureFlags.SHOW_REDEMPTION_SCREEN && redemptionTimerMinutes != null ->
                    Triple(
                        R.string.redeem_confirm_user_title,
                        getString(
                            R.string.redeem_confirm_deadline_message,
                            redemptionTimerMinutes,
                            getString(PluralWord.Minutes, PluralType.Counted(redemptionTimerMinutes))
                        ),
                        R.string.continue_guide
                    )

                // Only reached when the flag is off or there is no timer; a USER redeem type keeps
                // the user title but uses the user message and the redeem button.
                currentReward.redeemType == RowItem.Reward.RedeemType.USER.value ->
                    Triple(
                        R.string.redeem_confirm_user_title,
                        getString(R.string.redeem_confirm_user_message),
                        R.string.redeem
                    )

                else -> Triple(
                    R.string.redeem_confirm_title,
                    getString(R.string.redeem_confirm_message),
                    R.string.confirm
                )
            }
        emitDialogState(
            state = AlertDialogState.Shown(
                dialogType = REGULAR_REDEMPTION,
                title = getString(titleRes),
                message = message,
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(buttonTextRes)
                ),
                negativeButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.cancel)
                )
            )
        )
    }

    /**
     * Does nothing before any content exists. Otherwise it copies the current state with the swipe
     * button collapsed. It reads value, so a post still waiting to be dispatched is not visible
     * here.
     */
    private fun collapseSwipeButton() {
        _contentLiveData.value?.let {
            emitContentState(
                it.copy(
                    swipeButtonState = it.swipeButtonState.copy(
                        isExpanded = false
                    )
                )
            )
        }
    }

    /**
     * Unlike emitDialogState, this posts the shared noDialogs state directly.
     */
    private fun hideAllDialogs() {
        _dialogsLiveData.postValue(RewardDetailsDialogsState.noDialogs)
    }

    private fun showLoadingDialog() {
        emitDialogState(ProgressDialogState.Shown(message = getString(R.string.redeeming)))
    }

    private fun showErrorDialog(title: String, message: String) {
        emitDialogState(
            state = AlertDialogState.Shown(
                dialogType = RewardDetailsAlertDialogs.ERROR,
                title = title,
                message = message,
                positiveButtonConfig = DialogButtonConfig.Shown(
                    text = getString(R.string.ok)
                )
            )
        )
    }

    /**
     * Ratios are width divided by height as Float; for example 1200 by 800 gives 1.5. A zero
     * height gives Infinity or NaN instead of throwing. The timer minutes are multiplied by 60, so
     * 5 becomes 300, and a missing timer stays null. codeImageRatio is null when the reward has no
     * code image.
     */
    private fun showRedemptionSuccessScreen(reward: RowItem.Reward, codeMessage: String?) {
        emitNavigationEvent(
            RedemptionSuccess(
                redemption = RedemptionConfig(
                    id = reward.id,
                    title = reward.name,
                    subtitle = reward.description,
                    imageUrl = reward.thumbnail.urls.mobile,
                    imageRatio = reward.thumbnail.width.toFloat() / reward.thumbnail.height,
                    timer = organizationRepository.getOrganization()?.redemptionTimer?.times(60),
                    code = reward.codeText,
                    codeImageUrl = reward.codeImage?.urls?.mobile,
                    codeImageRatio = reward.codeImage?.let { it.width.toFloat() / it.height },
                    switchPaySuccessMessage = codeMessage
                )
            )
        )
    }

    /**
     * A random UUID gives each snack bar its own id, so dismissing one never removes another with
     * the same message.
     */
    private fun createRegularCheckinSuccessSnackBar(): SimpleSnackBarModel {
        return SimpleSnackBarModel(
            id = UUID.randomUUID(),
            message = getString(R.string.prize_redeemed),
        )
    }

    private fun addSnackBarToQueue(snackBar: SimpleSnackBarModel) {
        // orEmpty lets the first addition work while the queue has never been set; a new list is
        // posted each time.
        emitSnackBarsQueue((_snackBarsQueueLiveData.value.orEmpty() + snackBar))
    }

    private fun removeSnackBarFromQueue(event: SnackBarDismissed) {
        // Nothing is posted while the queue is unset; an unknown id reposts the same entries.
        _snackBarsQueueLiveData.value?.filterNot {
            it.id == event.model.id
        }?.let { emitSnackBarsQueue(it) }
    }
    // endregion

    // region State emitters
    private fun emitContentState(state: RewardDetailsContentState) =
        _contentLiveData.postValue(state)

    /**
     * postValue hands the value to the main thread later, and several posts made before it runs
     * collapse into the last one. The when must cover every DialogState kind that is passed in.
     */
    private fun emitDialogState(state: DialogState) =
        _dialogsLiveData.postValue(
            when (state) {
                is AlertDialogState -> RewardDetailsDialogsState(alert = state)
                is NumberInputDialogState -> RewardDetailsDialogsState(
                    numberInput = state
                )

                is ProgressDialogState -> RewardDetailsDialogsState(progress = state)
            }
        )

    private fun emitSnackBarsQueue(queue: List<SimpleSnackBarModel>) =
        _snackBarsQueueLiveData.postValue(queue)
    // endregion

    override fun onCleared() {
        super.onCleared()
        // clear disposes every pending redemption, so no result callback touches this view model
        // after it is cleared.
        compositeDisposable.clear()
    }

    // region View events
    fun onViewEvent(event: RewardDetailsContentEvent) {
        when (event) {
            is DataLoaded -> updateContent(reward = event.data)
            SwipeDone -> when {
                // The switch pay check comes before the playground check, so a reward matching
                // both gets the switch pay dialog.
                currentReward.isPrizeSwitchPayLimited() -> showSwitchPayRedemptionDialog()

                currentReward.isPlaygroundDisplayLimited() -> showPlaygroundRedemptionDialog()

                else -> showRegularRedemptionDialog()
            }

            is AlertDialogButtonClicked -> {
                // Any alert click closes the dialog first; ERROR and SWITCH_PAY_SUCCESS clicks do
                // nothing more.
                hideAllDialogs()
                if (event.dialogType == REGULAR_REDEMPTION) {
                    when (event.dialogButtonType) {
                        // Confirming the regular dialog redeems with no extra input.
                        DialogButtonType.Positive -> attemptRedemption(
                            RedemptionRequestType.Regular(currentReward)
                        )

                        // Cancelling resets the swipe button and logs the cancellation for the
                        // current reward.
                        DialogButtonType.Negative -> {
                            collapseSwipeButton()
                            eventsLogger.logCanceledRedemption(reward = currentReward)
                        }
                    }
                }
            }

            is NumberInputDialogButtonClicked -> {
                // Dialogs close before routing, so the progress or error dialog that follows
                // appears on its own.
                hideAllDialogs()
                if (event.dialogType == SWITCH_PAY_REDEMPTION) {
                    when (event.dialogButtonType) {
                        // Switch pay codes are checked locally first, in
                        // attemptSwitchPayRedemption.
                        DialogButtonType.Positive -> attemptSwitchPayRedemption(event)

                        DialogButtonType.Negative -> {
                            collapseSwipeButton()
                            eventsLogger.logCanceledRedemption(reward = currentReward)
                        }
                    }
                } else if (event.dialogType == PLAYGROUND_REDEMPTION) {
                    when (event.dialogButtonType) {
                        // Playground codes are not checked locally; the typed number is sent as
                        // the vending machine code.
                        DialogButtonType.Positive -> attemptRedemption(
                            RedemptionRequestType.Playground(
                                reward = currentReward,
                                vendingMachineCode = event.numberInput
                            )
                        )

                        // Cancel behaves the same as in the other dialogs: the swipe button
                        // collapses and the cancellation is logged.
                        DialogButtonType.Negative -> {
                            collapseSwipeButton()
                            eventsLogger.logCanceledRedemption(reward = currentReward)
                        }
                    }
                }
            }

            is SnackBarDismissed -> removeSnackBarFromQueue(event)
        }
    }
    // endregion
}
