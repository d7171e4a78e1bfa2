package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable

/**
 * Tells other screens (the main screen) when the actions card opens or closes.
 */
interface ISharedActionCardEventBus {
    fun toCardStateObservable(): Observable<ActionCardState>
}
