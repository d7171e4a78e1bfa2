/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

/**
 * A passive auto-inject activity: it sets its layout, lets the subclass look up its views, then
 * creates its presenter and attaches itself as the view; the presenter is detached for good when
 * the activity is destroyed.
 */
public abstract class ViperAiPassiveActivity<V extends MvpView> extends AppCompatActivity implements ViperView {

    private ViperPresenter<V> presenter;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void injectViews();

    @NonNull
    public abstract ViperPresenter<V> createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        injectViews();
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView(false);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The extras the activity was started with, or null.
     */
    @Nullable
    public Bundle getArgs() {
        return getIntent().getExtras();
    }
}
