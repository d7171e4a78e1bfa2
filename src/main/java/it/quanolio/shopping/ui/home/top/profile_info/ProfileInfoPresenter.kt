/*
 * Turns the view's UI event stream into view states and navigation. When a view is attached, each
 * event type gets its own subscription, and the balance stream runs alongside them. All of these
 * are registered with addSubscription. Every handler reaches the view through view?., so a missing
 * view is skipped silently.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.domain.common.usecase.balance.IObserveBalanceUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.util.observeOnUi
import it.quanolio.shopping.util.subscribeOnIo
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileInfoPresenter :
    com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter<ProfileInfoContract.View, ProfileInfoContract.Interactor, ProfileInfoContract.Routing>(),
    KoinComponent {

    private val observeBalanceUseCase: IObserveBalanceUseCase by inject()

    /**
     * Each CheckInClicked maps to GetPointsState. No scheduler is set, so this runs on whatever
     * thread emitted the event.
     */
    private fun createCheckInDisposable(events: Observable<UiEvent>): Disposable {
        return events
            .ofType<ProfileInfoEvent.CheckInClicked>()
            .map { ProfileInfoState.GetPointsState }
            .subscribeSafe { view?.setState(it) }
    }

    private fun createLoadUserNameDisposable(events: Observable<UiEvent>): Disposable {
        return events.ofType<ProfileInfoEvent.LoadUserName>()
            .flatMap {
                interactor
                    .firstName
                    .toObservable()
                    .map<ProfileInfoState> { firstName ->
                        ProfileInfoState.UserNameState(
                            firstName
                        )
                    }
                    .startWith(ProfileInfoState.NoUsernameState)
                    .onErrorReturn {
                        // Errors are turned into ErrorState inside the inner stream, so the outer
                        // event subscription survives and later LoadUserName events still work.
                        ProfileInfoState.ErrorState(
                            it
                        )
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { view?.setState(it) }
    }

    private fun createPointsClickedDisposable(events: Observable<UiEvent>): Disposable {
        return events
            .ofType<ProfileInfoEvent.PointsInfoClicked>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe {
                // With tiers enabled, the click is logged and the tier card opens in place.
                // Otherwise the routing navigates to the points screen and nothing is logged.
                when {
                    interactor.areTiersEnabled() -> {
                        interactor.logTierInfoCardOpenClick()
                        view?.openTierOverviewCard()
                    }
                    else -> routing.goToPointsScreen()
                }
            }
    }

    private fun keepBalanceUpdated(): Disposable {
        // Does not depend on UI events. Every balance value is wrapped in PointCountState on the
        // IO scheduler and delivered on the UI thread.
        return observeBalanceUseCase()
            .subscribeOnIo()
            .map { ProfileInfoState.PointCountState(it) }
            .observeOnUi()
            .subscribeSafe { view?.setState(it) }
    }

    private fun setDisplayMode(events: Observable<UiEvent>): Disposable {
        return events.ofType<ProfileInfoEvent.OnViewCreated>()
            .subscribeSafe {
                // Display modes other than HOME and LOYALTY are ignored.
                when (it.displayMode) {
                    ProfileInfoDisplayMode.HOME -> view?.setHomeDisplayMode()
                    ProfileInfoDisplayMode.LOYALTY -> view?.setLoyaltyDisplayMode()
                    else -> Unit
                }
            }
    }

    private fun showProfilePictureTier(events: Observable<UiEvent>): Disposable {
        return events.ofType<ProfileInfoEvent.OnViewCreated>()
            .subscribeSafe {
                // Without a tier, or with tiers disabled, only the picture is shown
                interactor.getTier()?.let {
                    // The tier is shown only if areTiersEnabled also agrees, and that call reads
                    // the guest again.
                    if (interactor.areTiersEnabled())
                        view?.showProfilePictureAndTier(it)
                    else
                        view?.showProfilePicture()
                } ?: view?.showProfilePicture()
            }
    }

    override fun attachView(view: ProfileInfoContract.View?) {
        super.attachView(view)
        // If the view or its uiEvents is null, nothing is subscribed, not even the balance stream.
        view?.uiEvents?.let {
            listOf(
                createLoadUserNameDisposable(it),
                createCheckInDisposable(it),
                createPointsClickedDisposable(it),
                setDisplayMode(it),
                showProfilePictureTier(it),
                keepBalanceUpdated()
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * The interactor and routing come from the contract's Module factories.
     */
    override fun createInteractor(): ProfileInfoContract.Interactor = ProfileInfoContract.Module.interactor()

    override fun createRouting(): ProfileInfoContract.Routing = ProfileInfoContract.Module.routing()
}
