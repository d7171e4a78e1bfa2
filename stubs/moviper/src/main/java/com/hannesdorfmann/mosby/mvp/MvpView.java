/*
 * Small stand-in for Moviper (com.mateuszkoslacz.moviper, not served on Maven Central) and the two plain
 * Mosby 2 interfaces it builds on (Mosby is served only on the old support library): only the members
 * that the app calls, written from the app's callers, on AndroidX.
 */
package com.hannesdorfmann.mosby.mvp;

/**
 * Marker for the view side of a presenter.
 */
public interface MvpView {
}
