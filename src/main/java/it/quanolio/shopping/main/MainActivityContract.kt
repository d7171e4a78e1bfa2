package it.quanolio.shopping.main

import android.app.Activity

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.monitoring.RegionCheckInResult
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * Contract for the main screen: the bottom navigation host with the conversations badge, the
 * one-time sign-up reward and the region check-ins.
 */
interface MainActivityContract {

    interface View : ViperView {

        fun setUnreadNotificationBadge(count: Int)

        fun showDialog(title: String?, message: String, reward: RowRewardCardConfig?)

        fun playEarnedPointsSound()

        /**
         * The main screen's lifecycle and the conversation updates, as the presenter observes them;
         * the screen emits itself.
         */
        companion object {
            @JvmField
            val onResume: PublishSubject<Activity> = PublishSubject.create()

            @JvmField
            val onStart: PublishSubject<Activity> = PublishSubject.create()

            @JvmField
            val onStop: PublishSubject<Activity> = PublishSubject.create()

            @JvmField
            val onConversationUpdated: PublishSubject<Activity> = PublishSubject.create()
        }
    }

    interface Interactor : ViperRxInteractor {

        fun registerFirstLaunch()

        /**
         * True when the sign-up reward was asked for (a signed-in guest).
         */
        fun attemptFirstLoginAction(activity: Activity): Boolean

        fun getUserConversationsList(): Observable<List<Conversation>>

        fun isRead(conversation: Conversation): Boolean

        fun canStartLocationTracking(): Boolean

        fun startCheckinMonitoring()

        fun stopCheckinMonitoring()

        fun observeCheckIns(): Observable<RegionCheckInResult>
    }

    interface Routing : ViperRxRouting<Activity>
}
