/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.mateuszkoslacz.moviper.base.routing;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import java.lang.ref.WeakReference;

/**
 * Keeps the context of the attached view weakly, so a routing never keeps a finished screen alive.
 */
public abstract class BaseRxRouting<RelatedContext extends Context> implements ViperRxRouting<RelatedContext> {

    @Nullable
    private WeakReference<RelatedContext> relatedContext;

    @Override
    @SuppressWarnings("unchecked")
    public void attach(ContextHolder contextHolder) {
        relatedContext = new WeakReference<>((RelatedContext) contextHolder.getContext());
    }

    @Override
    public void detach(boolean retainInstance) {
        relatedContext = null;
    }

    @Nullable
    public RelatedContext getRelatedContext() {
        return relatedContext == null ? null : relatedContext.get();
    }

    public boolean isContextAttached() {
        return getRelatedContext() != null;
    }
}
