/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.mateuszkoslacz.moviper.base.interactor;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

/**
 * An interactor that needs nothing on attach or detach.
 */
public abstract class BaseRxInteractor implements ViperRxInteractor {

    @Override
    public void attach() {
    }

    @Override
    public void detach(boolean retainInstance) {
    }
}
