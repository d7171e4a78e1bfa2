package it.quanolio.shopping.ui.home.check_in.actions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * One bus for the app (a Koin single): the actions card posts its state, subscribers get the states
 * posted after they subscribed.
 */
class SharedActionCardEventBus : ISharedActionCardEventBus {

    private val cardStates = PublishSubject.create<ActionCardState>()

    fun post(state: ActionCardState) = cardStates.onNext(state)

    override fun toCardStateObservable(): Observable<ActionCardState> = cardStates
}
