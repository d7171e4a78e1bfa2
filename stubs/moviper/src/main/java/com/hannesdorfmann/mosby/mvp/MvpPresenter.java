/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.hannesdorfmann.mosby.mvp;

/**
 * A presenter gets its view on attach and loses it on detach; retainInstance tells whether the
 * presenter lives on (a configuration change) or is finished with.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView(boolean retainInstance);
}
