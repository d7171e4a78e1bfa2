/*
 * Drives the splash screen by reacting to lifecycle and splash events from the view, and decides
 * whether to create an anonymous guest, open the mall selector or load startup content before
 * routing on. Attaching the view subscribes several streams to the same uiEvents, and each stream
 * filters on interactor state such as the selected mall and the existing guest to pick its
 * scenario. Content loading is a single Single chain: it applies deep-link data, refreshes the
 * guest, organization and demographics, wraps each result in a Response, then either routes onward
 * or shows a retry dialog. Errors are turned into values so that the event streams keep running
 * after a failure.
 */
package it.quanolio.shopping.ui.splash

import androidx.annotation.VisibleForTesting
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdatePushBackendsUseCase
import it.quanolio.shopping.domain.common.usecase.IUpdateSentryScopeUseCase
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

internal class SplashPresenter : BaseRxPresenter<SplashContract.View, SplashContract.Interactor, SplashContract.Routing>(),
    KoinComponent {

    /**
     * Each use case is resolved from Koin on first access; the synchronized lazy runs the
     * initializer at most once, even when several threads read it.
     */
    private val getString: IGetStringUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().inject<IGetStringUseCase>().value }
    private val updateSentryScopeUseCase: IUpdateSentryScopeUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().inject<IUpdateSentryScopeUseCase>().value }
    private val updatePushBackendsUseCase: IUpdatePushBackendsUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().inject<IUpdatePushBackendsUseCase>().value }

    /**
     * Subscriptions go through addSubscription, so the base presenter owns them. If the view or
     * its uiEvents is null, no streams are subscribed, but the Sentry and push updates below still
     * run.
     */
    override fun attachView(view: SplashContract.View?) {
        super.attachView(view)
        view?.uiEvents?.let { uiEvents ->
            listOf(
                configSplashScreen(uiEvents),
                expireRowCache(uiEvents),
                noActionsRequiredStart(uiEvents),
                createAnonymousGuestIfNotPresent(uiEvents),
                recreateActivityOnNetworkError(uiEvents),
                redirectToMallSelector(uiEvents),
                onMallSelected(uiEvents)
            ).forEach(::addSubscription)
        }
        updateSentryScopeUseCase()
        updatePushBackendsUseCase()
    }

    private fun configSplashScreen(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
        .map { interactor.getSplashScreenConfig() }
        .subscribeSafe { view?.setSplashScreenConfig(it) }

    private fun expireRowCache(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
        .subscribeOn(Schedulers.io())
        .subscribeSafe { interactor.expireRowsAndRegionsCache() }

    // scenario 1
    private fun noActionsRequiredStart(uiEvents: Observable<UiEvent>) =
        uiEvents
            .filter { it is ViewLifecycleEvent.AfterOnCreate || it is SplashEvent.LogoutHandled }
            .filter { interactor.mallGroupStrategy.hasSelectedMall() }
            .filter { interactor.hasGuest() }
            .flatMapSingle { handleContentLoading() }
            .subscribeSafe()

    // scenario 2; Retry after a failed first start creates the guest again
    private fun createAnonymousGuestIfNotPresent(uiEvents: Observable<UiEvent>) = uiEvents
        .filter { it is ViewLifecycleEvent.AfterOnCreate || it is SplashEvent.LogoutHandled || it is SplashEvent.RetryButtonClicked }
        .filter { interactor.mallGroupStrategy.hasSelectedMall() }
        .filter { !interactor.hasGuest() }
        .doOnNext { if (interactor.isFacebookProfileLoggedIn) interactor.logOutFacebook() }
        .flatMapSingle {
            // Guest creation runs on io and its result is handled on the main thread.
            // handleLoadingError shows the dialog or logs out, and onErrorReturnItem then swallows
            // the error so the outer stream survives for a later RetryButtonClicked.
            interactor
                .createAnonymousGuest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .handleLoadingError()
                .map { interactor.updateGuest(it) }
                .flatMap { handleContentLoading() }
                .onErrorReturnItem(Unit)
        }
        .subscribeSafe()

    // scenario 3
    private fun redirectToMallSelector(uiEvents: Observable<UiEvent>) = uiEvents
        .ofType(ViewLifecycleEvent.AfterOnCreate::class.java)
        .map { interactor.mallGroupStrategy }
        .filter { !it.hasSelectedMall() && it.canListMalls() }
        .subscribeSafe { routing.goToMallSelector() }

    // scenario 4
    private fun onMallSelected(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(SplashEvent.MallSelected::class.java)
            .flatMapSingle { handleContentLoading() }
            .subscribeSafe()

    // Loading happens here
    private fun handleContentLoading(): Single<Unit> = Single.fromCallable<Unit> {
        // With no view or no appStartData, no destination is set and loading continues. When both
        // a deep-link URI and push data exist, the URI wins because the when branch stops at the
        // first match.
        view?.appStartData?.let {
            when {
                it.deeplinkUri != null -> routing.setDeeplinkDestination(it.deeplinkUri)
                it.quanolioPushData != null -> routing.setDeeplinkDestination(it.quanolioPushData)
            }

            // The intent bundle is passed on whether or not a deep-link destination was set.
            it.intentBundle?.let { bundle ->
                interactor.appStartedWithExtras(bundle)
            }
        }
    }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doOnSubscribe { interactor.trackAppStarted() }
        .refreshGuest()
        .refreshOrganization()
        .refreshDynamicDemographics()
        .observeOn(AndroidSchedulers.mainThread())
        .onResponse(
            {
                // Reached for Success and also for IgnorableError, so a failed demographics
                // refresh alone does not block the start.
                view?.setIdle(isIdle = true)
                routeAfterContentLoaded()
            },
            { showRetryDialog(it.error) }
        )

    /**
     * The order of checks matters: a pending profile upgrade comes before the login check. Only
     * logged-in users reach the asynchronous demographics check, which routes once its result
     * arrives on the main thread.
     */
    @VisibleForTesting
    fun routeAfterContentLoaded() {
        when {
            interactor.shouldUpgradeProfile() -> routing.goToUpgradeProfile()
            !interactor.isLoggedIn -> routing.redirectBasedOnFirstUse()
            else -> interactor
                .hasUnsetRequiredDemographics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    if (it) {
                        routing.goToDynamicDemographics()
                    } else {
                        routing.redirectBasedOnFirstUse()
                    }
                }
        }
    }

    /**
     * The hasGuest filters split RetryButtonClicked between this stream, which reloads content,
     * and the guest-creation stream, which handles the case where no guest exists.
     */
    private fun recreateActivityOnNetworkError(uiEvents: Observable<UiEvent>) =
        uiEvents
            .ofType(SplashEvent.RetryButtonClicked::class.java)
            .filter { interactor.hasGuest() }
            .flatMapSingle { handleContentLoading() }
            .subscribeSafe()

    /**
     * For example, an HttpException with code 503 or an UnknownHostException gives the connection
     * message, while a 404 gives the unknown-error message.
     */
    private fun showRetryDialog(e: Throwable) = view?.showRetryDialog(
        if (isServerOrConnectionError(e))
            getString(R.string.error_connection_try_again)
        else
            getString(R.string.error_unknown_try_again)
    )

    /**
     * A logged-out user skips the guest refresh and gets Success(Unit). A refresh failure is
     * passed on as an Rx error, which skips the later flatMaps until onResponse catches it.
     */
    private fun Single<Unit>.refreshGuest(): Single<Response> = flatMap {
        when {
            interactor.isLoggedIn -> interactor
                .refreshGuest()
                .mapToResponse()
            else -> Single.just(Response.Success(Unit))
        }
    }

    /**
     * Runs for every user. The incoming Response is not inspected, because flatMap only runs after
     * the earlier step has emitted, and errors pass through untouched.
     */
    private fun Single<Response>.refreshOrganization(): Single<Response> = flatMap {
        interactor
            .refreshOrganization()
            .toObservable<Unit>()
            .subscribeOn(Schedulers.io())
            .mapToResponse()
    }

    /**
     * Failures here become IgnorableError through ignoreError, so demographics problems never
     * reach the retry dialog.
     */
    private fun Single<Response>.refreshDynamicDemographics(): Single<Response> = flatMap {
        when {
            interactor.isLoggedIn -> interactor
                .refreshDynamicDemographics()
                .subscribeOn(Schedulers.io())
                .toObservable<Response>()
                .mapToResponse()
                .ignoreError()
            else -> Single.just(Response.Success(Unit))
        }
    }

    private fun <T> Single<T>.mapToResponse(): Single<Response> = map { Response.Success(it) as Response }
    /**
     * Takes the first emission. If the source completes empty, the default is emitted instead,
     * which is Unit through an unchecked cast when no value is given.
     */
    private fun <T> Observable<T>.mapToResponse(first: T = Unit as T): Single<Response> =
        first(first).mapToResponse()

    private fun Single<Response>.ignoreError(): Single<Response> =
        onErrorReturn { Response.IgnorableError }

    /**
     * Turns any upstream error into Response.Error and dispatches the callbacks on the main
     * thread. Mapping to Unit means the returned Single never fails, which keeps the flatMapSingle
     * callers subscribed.
     */
    private fun Single<Response>.onResponse(
        onSuccess: () -> Unit = {},
        onError: (Response.Error) -> Unit = {}
    ) = onErrorReturn { Response.Error(it) as Response }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess {
            when (it) {
                is Response.Success -> onSuccess()
                is Response.Error -> onError(it)
                // IgnorableError is treated the same as success.
                Response.IgnorableError -> onSuccess()
            }
        }.map { Unit }

    /**
     * Only adds side effects; the error still propagates to the caller. A server or connection
     * error shows the retry dialog. Any other error logs out, then routes on success or shows the
     * dialog if logout fails.
     */
    private fun <T> Single<T>.handleLoadingError() =
        doOnError {
            if (isServerOrConnectionError(it)) {
                showRetryDialog(it)
            } else {
                interactor.logout(
                    onLogoutSuccess = { routeAfterContentLoaded() },
                    onLogoutError = { showRetryDialog(it) }
                )
            }
        }

    // 5xx responses, timeouts and unresolved hosts count as server or connection problems
    private fun isServerOrConnectionError(e: Throwable): Boolean =
        (e is HttpException && e.code() > 499 && e.code() < 600) ||
            e is SocketTimeoutException || e is UnknownHostException

    override fun createInteractor(): SplashContract.Interactor = SplashContract.Module.interactor()

    override fun createRouting(): SplashContract.Routing = SplashContract.Module.routing()
}
