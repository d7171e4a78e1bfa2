package it.quanolio.shopping.main

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Observable

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.monitoring.RegionCheckInResult
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache
import it.quanolio.shopping.ui.splash.SplashRouting

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainActivityInteractor : BaseRxInteractor(), MainActivityContract.Interactor, KoinComponent {

    private val storageManager: IStorageManager by inject()
    private val api: IQuanolioApi by inject()
    private val bluetoothCheckInManager: IBluetoothCheckInManager by inject()
    private val unreadConversationsNumberCache: UnreadConversationsNumberCache by inject()

    /**
     * Once the main screen is reached, the app no longer starts with the welcome screen.
     */
    override fun registerFirstLaunch() {
        storageManager.saveBoolean(SplashRouting.FIRST_USE, false)
    }

    /**
     * Only a signed-in guest earns the sign-up points; AuthFacade asks the server once and shows the
     * points dialog.
     */
    override fun attemptFirstLoginAction(activity: Activity): Boolean {
        if (!AuthFacade.isLoggedIn()) return false
        AuthFacade.attemptFirstLoginAction(activity)
        return true
    }

    /**
     * A guest who is not signed in has no conversations: nothing is asked. The unread number is kept
     * for the next time the screen resumes.
     */
    override fun getUserConversationsList(): Observable<List<Conversation>> {
        if (!AuthFacade.isLoggedIn()) return Observable.empty()
        return api.conversationsGet(CONVERSATIONS_INCLUDE)
            .doOnNext { conversations -> unreadConversationsNumberCache.unReadMsg = conversations.count { !isRead(it) } }
    }

    override fun isRead(conversation: Conversation): Boolean = conversation.isRead

    override fun canStartLocationTracking(): Boolean =
        ContextCompat.checkSelfPermission(QuanolioApplication.appContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    override fun startCheckinMonitoring() = bluetoothCheckInManager.startScanning()

    override fun stopCheckinMonitoring() = bluetoothCheckInManager.stopScanning()

    override fun observeCheckIns(): Observable<RegionCheckInResult> = bluetoothCheckInManager.observeCheckIns()

    private companion object {
        const val CONVERSATIONS_INCLUDE = "shop"
    }
}
