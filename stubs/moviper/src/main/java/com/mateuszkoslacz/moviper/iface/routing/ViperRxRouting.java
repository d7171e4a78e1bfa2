/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.mateuszkoslacz.moviper.iface.routing;

import android.content.Context;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

/**
 * The presenter attaches its routing to the view (a ContextHolder) and detaches it with the view.
 */
public interface ViperRxRouting<RelatedContext extends Context> {

    void attach(ContextHolder contextHolder);

    void detach(boolean retainInstance);
}
