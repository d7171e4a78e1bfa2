/*
 * Turns a parsed deep link into navigation. A destination that opens a screen is fetched and
 * opened here, while any other destination is handed to DeeplinksManager. A link for another mall
 * first asks the user to switch. Progress and dialogs are published as DeeplinkTransientState
 * through LiveData, and dialog button clicks return through onViewEvent to choose retry, sign-in
 * or close. The pending destination and mall id are kept in fields between showing a dialog and
 * the user's answer, and a completed flow ends in closeView.
 */
package it.quanolio.shopping.deeplink.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.shopping.R
import it.quanolio.shopping.deeplink.ActivityDetails
import it.quanolio.shopping.deeplink.CompetitionDetails
import it.quanolio.shopping.deeplink.ConversationDetails
import it.quanolio.shopping.deeplink.DeepLink
import it.quanolio.shopping.deeplink.DeeplinkDestination
import it.quanolio.shopping.deeplink.DeeplinkDestinationProducer
import it.quanolio.shopping.deeplink.DeeplinksManager
import it.quanolio.shopping.deeplink.IDeeplinkNewScreensNavigator
import it.quanolio.shopping.deeplink.NewScreenDestination
import it.quanolio.shopping.deeplink.Parking
import it.quanolio.shopping.deeplink.PostDetails
import it.quanolio.shopping.deeplink.RewardDetails
import it.quanolio.shopping.deeplink.ShopDetails
import it.quanolio.shopping.deeplink.VisitUs
import it.quanolio.shopping.deeplink.Wallet
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.competition.IGetCompetitionByIdUseCase
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.reward.IGetRewardByIdUseCase
import it.quanolio.shopping.domain.shop.IGetShopByIdUseCase
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.IEventsLogger

/**
 * Owns compositeDisposable: every subscription made here is added to it, and onCleared disposes
 * it, so a fetch still running when the ViewModel is cleared is dropped.
 */
class DeeplinkTransientViewModel(
    private val ioScheduler: Scheduler,
    private val navigator: IDeeplinkNewScreensNavigator,
    private val getString: IGetStringUseCase,
    internal val mapThrowableToApiError: IMapThrowableToApiErrorUseCase,
    private val compositeDisposable: CompositeDisposable,
    private val hasCncEnabled: IHasCnCEnabledUseCase,
    private val appStrategiesFactory: AppStrategiesFactory,
    private val isUserSignedIn: IUserSignedInUseCase,
    private val getRewardById: IGetRewardByIdUseCase,
    private val getActivityById: IGetActivityByIdUseCase,
    private val getCompetitionById: IGetCompetitionByIdUseCase,
    private val getShopById: IGetShopByIdUseCase,
    private val getPostById: IGetPostByIdUseCase,
    private val getConversationById: IGetConversationByIdUseCase,
    private val visitUsCardsFactory: IVisitUsCardsFactory,
    private val switchMallUseCase: ISwitchMallUseCase,
    private val organizationRepository: IOrganizationRepository,
    private val eventsLogger: IEventsLogger,
    ) : ViewModel(), DeeplinkDestinationProducer {

    /**
     * Set by handleDeepLink when the destination is a NewScreenDestination. It is kept so the
     * ERROR_NAVIGATION retry button can run the same fetch again.
     */
    private var destinationToHandle: NewScreenDestination? = null
    /**
     * Set for any destination that is not a NewScreenDestination. handleDestinations passes it to
     * DeeplinksManager instead of opening it here.
     */
    private var destinationToPropagate: DeeplinkDestination? = null
    /**
     * Set only when the link names a mall other than the current one. While it is null, the
     * positive buttons of both mall dialogs do nothing.
     */
    private var mallIdToHandle: Int? = null

    /**
     * No spinner and no dialog. closeView publishes it so the last visible state is cleared before
     * the view goes away.
     */
    private val defaultState = DeeplinkTransientState(isLoading = false,
        dialogState = Dismissed)

    private val _state = MutableLiveData(defaultState)
    val state: LiveData<DeeplinkTransientState> = _state

    /**
     * Filled only on the mall switch path, and used only as the argument to the mall selection
     * events.
     */
    private var rawDeepLink: String = ""

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * A DeepLinkLoaded event with a null link closes at once. Dialog clicks are routed by the type
     * of the dialog that was shown and by the button pressed.
     */
    fun onViewEvent(event: DeeplinkTransientUiEvent) {
        when (event) {
            is DeeplinkTransientUiEvent.DeepLinkLoaded -> event.deepLink?.let { handleDeepLink(it) } ?: closeView()
            is DeeplinkTransientUiEvent.DialogButtonClicked -> {
                when (event.dialogType) {
                    DeeplinkTransientDialogs.ERROR_NAVIGATION -> when (event.dialogButtonType) {
                        DialogButtonType.Negative -> closeView()
                        // Retry runs the whole fetch again for the stored destination. If nothing
                        // is stored, no state is published.
                        DialogButtonType.Positive -> destinationToHandle?.let { getDataAndNavigate(it) }
                        else -> {}
                    }

                    DeeplinkTransientDialogs.SIGN_IN -> when (event.dialogButtonType) {
                        DialogButtonType.Positive -> {
                            // The sign-in screen is opened before this view closes itself.
                            navigator.goToSignInScreen()
                            closeView()
                        }

                        DialogButtonType.Negative -> closeView()
                        else -> {}
                    }

                    DeeplinkTransientDialogs.MALL_SWITCH -> when (event.dialogButtonType) {
                        DialogButtonType.Negative -> {
                            // Cancelling drops the link entirely: neither destination is handled
                            // or propagated.
                            eventsLogger.logCanceledMallSelectionFromDeepLink(rawDeepLink)
                            closeView()
                        }

                        DialogButtonType.Positive -> mallIdToHandle?.let { handleMallSwitch(it) }
                        else -> {}
                    }

                    DeeplinkTransientDialogs.ERROR_MALL_SWITCH -> when (event.dialogButtonType) {
                        DialogButtonType.Negative -> closeView()
                        // Retries the switch with the same stored mall id.
                        DialogButtonType.Positive -> mallIdToHandle?.let { handleMallSwitch(it) }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Resets to the default state before asking the navigator to close, so no dialog or spinner is
     * left published.
     */
    internal fun closeView() {
        publish(defaultState)
        navigator.closeViewWithResult()
    }

    /**
     * Each branch returns a Single whose success side effect opens the screen, and success always
     * ends in closeView. The when has no else, so a new NewScreenDestination subtype needs its own
     * branch here. A SignInRequired error is handled apart from other errors, which become a
     * retryable error dialog.
     */
    private fun getDataAndNavigate(destination: NewScreenDestination) =
        compositeDisposable.add(
            when (destination) {
                is ActivityDetails -> handleActivityDestination(destination)
                is CompetitionDetails -> handleCompetitionDestination(destination)
                is RewardDetails -> handleRewardDestination(destination)
                is ConversationDetails -> handleConversationDestination(destination)
                is PostDetails -> handlePostDestination(destination)
                is ShopDetails -> handleShopDestination(destination)
                // These three are matched by equality rather than by type, so they carry no id to
                // fetch.
                Wallet -> handleWalletDestination()
                VisitUs -> handleVisitUsDestination()
                Parking -> handleParkingDestination()
            }.subscribeOn(ioScheduler)
                .doOnSubscribe { showLoading() }
                .subscribeSafe(
                    onSuccess = { closeView() },
                    onError = { error ->
                        if (error is SignInRequired) {
                            // Only the parking branch raises SignInRequired. It
                            // gets a sign-in dialog; any other destination just closes.
                            if (destination == Parking) showParkingSignInDialog()
                            else closeView()
                        } else
                            showErrorDialog(
                                type = DeeplinkTransientDialogs.ERROR_NAVIGATION,
                                message = mapThrowableToApiError(error).errorMessage
                            )
                    })
        )

    /**
     * Loads the activity by its id and opens its detail screen only once the load succeeds.
     */
    private fun handleActivityDestination(details: ActivityDetails) =
        getActivityById(details.id)
            .doOnSuccess { activity -> navigator.openActivityDetailScreen(activity) }

    private fun handleCompetitionDestination(details: CompetitionDetails) =
        getCompetitionById(details.id)
            .doOnSuccess { competition -> navigator.openCompetitionDetailScreen(competition) }

    /**
     * When CnC is off, the Single succeeds with Unit, so the view closes without opening anything.
     */
    private fun handleConversationDestination(details: ConversationDetails) =
        if (hasCncEnabled()) getConversationById(details.id)
            .doOnSuccess { conversation -> navigator.openConversationDetailScreen(conversation) }
        else Single.just(Unit)

    /**
     * Example: a link with mallId 7 while the current organization id is 3 and malls can be listed
     * stores 7, shows the switch dialog and stops. If getOrganization() returns null, 7 is also
     * unequal, so the dialog shows. With mallId null, or equal to 3, the destinations run at once.
     */
    private fun handleDeepLink(link: DeepLink) {
        if (link.destination is NewScreenDestination) destinationToHandle =
            link.destination
        else destinationToPropagate = link.destination
        // A link for another mall asks the user to switch first, when malls can be listed
        link.mallId?.let {
            if (it != organizationRepository.getOrganization()?.id &&
                appStrategiesFactory.mallGroupStrategy.canListMalls()
            ) {
                mallIdToHandle = link.mallId
                rawDeepLink = link.raw
                showMallSwitchDialog()
                // Returning here leaves both destinations stored until the user answers the
                // dialog.
                return
            }
        }
        handleDestinations()
    }

    private fun handleDestinations() {
        // The destination for another screen is propagated first. When there is no new-screen
        // destination, the view closes right away.
        destinationToPropagate?.let { with(DeeplinksManager) { setDestination(DeepLink(it)) } }
        destinationToHandle?.let { getDataAndNavigate(it) } ?: closeView()
    }


    /**
     * A successful switch logs the choice and then resumes the stored destinations. Any failure
     * shows a generic server error with a retry that reuses mallIdToHandle.
     */
    private fun handleMallSwitch(mallId: Int) = compositeDisposable.add(
        switchMallUseCase(mallId)
            .subscribeOn(ioScheduler)
            .doOnSubscribe { showLoading() }
            .subscribeSafe(
                onComplete = {
                    eventsLogger.logSelectedMallFromDeepLink(rawDeepLink, mallId)
                    handleDestinations()
                },
                onError = {
                    showErrorDialog(
                        type = DeeplinkTransientDialogs.ERROR_MALL_SWITCH,
                        message = getString(R.string.error_server_try_again)
                    )
                }))

    /**
     * Three outcomes. A hidden parking button succeeds with Unit, so the view just closes. A
     * login-protected parking with no signed-in user fails with SignInRequired, which leads to the
     * sign-in dialog. Otherwise the parking screen is opened.
     */
    private fun handleParkingDestination(): Single<Unit> {
        return when {
            !appStrategiesFactory.parkingStrategy.shouldDisplayParkingButton() -> Single.just(Unit)
            appStrategiesFactory.parkingStrategy.isLoginProtected && !isUserSignedIn() ->
                Single.error(SignInRequired())

            else -> {
                // This runs while getDataAndNavigate builds its chain, on the calling thread and
                // before subscription. The screen therefore opens before showLoading and outside
                // ioScheduler.
                navigator.openParkingScreen()
                Single.just(Unit)
            }
        }
    }

    /**
     * Fetches the post and opens its detail screen on success.
     */
    private fun handlePostDestination(details: PostDetails) =
        getPostById(details.id)
            .doOnSuccess { post -> navigator.openPostDetailScreen(post) }

    /**
     * Fetches the reward and opens its detail screen on success.
     */
    private fun handleRewardDestination(details: RewardDetails) =
        getRewardById(details.id)
            .doOnSuccess { reward -> navigator.openRewardDetailScreen(reward) }

    /**
     * On success the shop goes to openDetailsOrShopPosts, which picks between two shop screens.
     */
    private fun handleShopDestination(details: ShopDetails) =
        getShopById(details.id)
            .doOnSuccess { shop -> navigator.openDetailsOrShopPosts(shop) }

    /**
     * The cards built by the factory are passed to openVisitUs when the Single succeeds.
     */
    private fun handleVisitUsDestination() =
        visitUsCardsFactory.makeItems()
            .doOnSuccess(navigator::openVisitUs)

    /**
     * The check runs at subscription time on ioScheduler. When the user is signed out or the
     * wallet is hidden, it still succeeds and the view simply closes.
     */
    private fun handleWalletDestination() =
        Single.fromCallable {
            if (isUserSignedIn() && appStrategiesFactory.shouldShowWallet)
                navigator.openWalletScreen()
        }

    /**
     * postValue allows publishing from the background threads the subscriptions run on. Values
     * posted before the main thread runs are merged, so an observer may see only the last of
     * showLoading and closeView.
     */
    private fun publish(state: DeeplinkTransientState) {
        _state.postValue(state)
    }

    /**
     * Retry maps to Positive and Close to Negative in onViewEvent, for whichever dialog type is
     * passed.
     */
    internal fun showErrorDialog(type: DialogType, message: String) =
        publish(
            DeeplinkTransientState(
                isLoading = false,
                dialogState = AlertDialogState.Shown(
                    dialogType = type,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.try_again)),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.close)),
                    title = getString(R.string.error_occurred),
                    message = message
                )
            )
        )

    /**
     * Published on subscription, and it also hides any dialog that was showing when a retry
     * started.
     */
    private fun showLoading() {
        publish(
            DeeplinkTransientState(
                isLoading = true,
                dialogState = Dismissed
            )
        )
    }

    /**
     * Switch maps to Positive, which runs handleMallSwitch. Cancel maps to Negative, which logs
     * the cancellation and closes.
     */
    private fun showMallSwitchDialog() {
        publish(
            DeeplinkTransientState(
                isLoading = false,
                dialogState = AlertDialogState.Shown(
                    dialogType = DeeplinkTransientDialogs.MALL_SWITCH,
                    positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.switch_mall)),
                    negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.cancel)),
                    title = getString(R.string.deep_link_mall_switch_title),
                    message = getString(R.string.deep_link_mall_switch_message)
                )
            )
        )
    }

    /**
     * Built with type SIGN_IN, so Positive opens the sign-in screen and Negative only closes.
     */
    internal fun showParkingSignInDialog() = publish(
        DeeplinkTransientState(
            isLoading = false,
            dialogState = AlertDialogState.Shown(
                dialogType = DeeplinkTransientDialogs.SIGN_IN,
                positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.go_to_prizes)),
                negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok)),
                title = getString(R.string.parking_sign_in_dialog_title),
                message = getString(R.string.parking_sign_in_dialog_body)
            )
        )
    )
}
