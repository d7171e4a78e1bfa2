package it.quanolio.shopping.main;

import kotlin.Lazy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.auth.AuthFacade;
import it.quanolio.shopping.monitoring.RegionCheckInResult;
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache;
import it.quanolio.shopping.ui.home.check_in.actions.ActionCardState;
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus;
import it.quanolio.shopping.util.onboarding.OnboardingChecker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;
import logging.ErrorLogger;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MainActivityPresenter extends BaseRxPresenter<MainActivityContract.View,
        MainActivityContract.Interactor,
        MainActivityContract.Routing> {

    private final Lazy<UnreadConversationsNumberCache> unreadConversationsNumberCache = KoinJavaComponent.inject(UnreadConversationsNumberCache.class);
    private final Lazy<ISharedActionCardEventBus> actionsCardEvents = KoinJavaComponent.inject(ISharedActionCardEventBus.class);

    private final CompositeDisposable checkInDisposableBag = new CompositeDisposable();

    private Disposable createAttemptFirstLoginDisposable(Observable<Activity> onLifecycleViewStart) {
        return onLifecycleViewStart
                .filter(v -> !OnboardingChecker.INSTANCE.shouldShowFollowShopsGuide())
                .map(v -> getInteractor().attemptFirstLoginAction(v))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    b -> ErrorLogger.log("it run successfully %b", b),
                    ErrorLogger::logError
                );
    }

    private boolean isActionsCardOpened = false;

    @Override
    public void detachView(boolean retainInstance) {
        checkInDisposableBag.clear();
        super.detachView(retainInstance);
    }

    @Override
    public void attachView(MainActivityContract.View view) {
        super.attachView(view);
        getInteractor().registerFirstLaunch();

        // onResume view life cycle method
        addSubscription(MainActivityContract.View.onResume
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (getView() != null && AuthFacade.isLoggedIn()) {
                        getView().setUnreadNotificationBadge(unreadConversationsNumberCache.getValue().getUnReadMsg());
                    }
                }));

        // onStart view life cycle method
        Observable<Activity> onLifecycleViewStart = MainActivityContract.View.onStart;

        addSubscription(Observable.merge(
                onLifecycleViewStart,
                MainActivityContract.View.onConversationUpdated)
                .observeOn(Schedulers.io())
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(activity -> getInteractor().getUserConversationsList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversations -> {
                            if (conversations != null) {
                                int unread = 0;
                                for (Conversation conversation : conversations) {
                                    if (!getInteractor().isRead(conversation)) {
                                        unread += 1;
                                    }
                                }

                                if (getView() != null) getView().setUnreadNotificationBadge(unread);
                            }
                        },
                        ErrorLogger::logError));

        addSubscription(createAttemptFirstLoginDisposable(onLifecycleViewStart));


        // On start
        addSubscription(onLifecycleViewStart.subscribe(activity -> {
            if (!isActionsCardOpened){
                if (getInteractor().canStartLocationTracking()) {
                    startAndObserveBeaconScanning();
                }
            }
        }));

        // On onStop view life cycle method
        addSubscription(MainActivityContract.View.onStop.subscribe(activity -> {
            getInteractor().stopCheckinMonitoring();
            checkInDisposableBag.clear();
        }));

        addSubscription(actionsCardEvents.getValue()
                .toCardStateObservable()
                .subscribe(state -> {
                    if (state instanceof ActionCardState.ActionCardOpened) {
                        isActionsCardOpened = true;
                        getInteractor().stopCheckinMonitoring();
                        checkInDisposableBag.clear();
                    } else if (state instanceof ActionCardState.ActionCardClosed) {
                        isActionsCardOpened = false;
                        if (getInteractor().canStartLocationTracking()) {
                            startAndObserveBeaconScanning();
                        }
                    }
                }));
    }

    private void showCheckInSuccessDialog(MainActivityContract.View view, RegionCheckInResult.Success result) {
        view.showDialog(result.getResult().getTitle(),result.getResult().getMessage() , result.getResult().getReward());
    }

    private void startAndObserveBeaconScanning() {
        getInteractor().startCheckinMonitoring();
        checkInDisposableBag.clear();

        checkInDisposableBag.add(getInteractor().observeCheckIns()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result instanceof RegionCheckInResult.Success) {
                        showCheckInSuccessDialog(getView(), (RegionCheckInResult.Success) result);
                        getView().playEarnedPointsSound();
                    }
                }));
    }

    @NonNull
    @Override
    public MainActivityContract.Interactor createInteractor() {
        return new MainActivityInteractor();
    }

    @NonNull
    @Override
    public MainActivityContract.Routing createRouting() {
        return new MainActivityRouting();
    }
}
