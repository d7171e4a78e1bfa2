package it.quanolio.shopping.factory.strategies.push

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage

interface NotificationStrategy {

    fun init()

    /**
     * Called with the launch intent's extras when the app starts.
     */
    fun appStarted(extras: Bundle)

    fun newPushToken(token: String)

    fun shouldHandlePush(remoteMessage: RemoteMessage): Boolean

    fun pushReceived(remoteMessage: RemoteMessage)
}
