/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.mateuszkoslacz.moviper.iface.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ViperPresenter<V extends MvpView> extends MvpPresenter<V> {

    String getName();
}
