/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.mateuszkoslacz.moviper.base.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Creates its interactor and routing on first use, attaches them with the view and detaches them
 * with it. Subscriptions added while attached are disposed of when the view goes for good
 * (detachView(false)); the view itself is held weakly.
 */
public abstract class BaseRxPresenter<V extends MvpView, I extends ViperRxInteractor, R extends ViperRxRouting>
        implements ViperPresenter<V> {

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Nullable
    private WeakReference<V> view;

    private I interactor;

    private R routing;

    @NonNull
    public abstract I createInteractor();

    @NonNull
    public abstract R createRouting();

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        this.view = new WeakReference<>(view);
        if (view instanceof ContextHolder) {
            getRouting().attach((ContextHolder) view);
        }
        getInteractor().attach();
    }

    @Override
    public void detachView(boolean retainInstance) {
        view = null;
        if (!retainInstance) {
            subscriptions.clear();
        }
        getRouting().detach(retainInstance);
        getInteractor().detach(retainInstance);
    }

    /**
     * A null subscription (a stream that was not set up) is left out.
     */
    public void addSubscription(@Nullable Disposable subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    public V getView() {
        return view == null ? null : view.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public I getInteractor() {
        if (interactor == null) {
            interactor = createInteractor();
        }
        return interactor;
    }

    public R getRouting() {
        if (routing == null) {
            routing = createRouting();
        }
        return routing;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }
}
