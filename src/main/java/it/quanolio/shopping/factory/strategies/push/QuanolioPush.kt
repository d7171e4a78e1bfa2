/*
 * Acts as a notification strategy for Firebase pushes, with a guest repository and API injected
 * through Koin. A new push token is paired with the local guest's id and posted as an Endpoint. An
 * incoming message is accepted only if its data has a message key. Its title, ids and optional
 * deep_link are then packed into QuanolioPushData and shown as a system notification.
 */
package it.quanolio.shopping.factory.strategies.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import io.reactivex.schedulers.Schedulers
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Endpoint
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.util.notifications.NotificationBuilder
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.google.firebase.FirebaseApp

class QuanolioPush :
    NotificationStrategy,
    KoinComponent {
    private val guestRepository: IGuestRepository by inject()
    private val quanolioApi: IQuanolioApi by inject()

    private fun sendNotification(
        title: String?,
        message: String,
        data: QuanolioPushData
    ) {
        val context = QuanolioApplication.appContext
        // Every call posts under the same id, 4455, so a newer push replaces the notification
        // already shown instead of adding another.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.notify(
            4455,
            NotificationBuilder.buildPushNotification(
                context,
                title,
                message,
                data
            )
        )
    }

    override fun init() {
        FirebaseApp.initializeApp(QuanolioApplication.appContext)
    }

    override fun appStarted(extras: Bundle) {
        // nothing to do here
    }

    override fun newPushToken(token: String) {
        // The guest is read on the main thread and the API call runs on the io scheduler. Both
        // handlers passed to subscribeSafe are empty, so neither the result nor a failure is acted
        // on.
        Single.fromCallable<Guest> { guestRepository.getLocalGuest() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .map { guest -> guest.id }
            .observeOn(Schedulers.io())
            .flatMap<Endpoint> { guestId ->
                val endpoint = Endpoint()
                endpoint.guest_id = guestId
                endpoint.token = token
                quanolioApi.endpointPosts(endpoint)
            }
            .subscribeSafe({}, {})
    }

    override fun shouldHandlePush(remoteMessage: RemoteMessage): Boolean {
        return remoteMessage.data.containsKey(NOTIFICATION_MESSAGE_KEY)
    }

    override fun pushReceived(remoteMessage: RemoteMessage) {
        val payload = remoteMessage.data
        // Returns without notifying when the message key is missing, even if shouldHandlePush was
        // not consulted first.
        val message = payload[NOTIFICATION_MESSAGE_KEY] ?: return
        val deeplink = payload["deep_link"]
        val title = payload[NOTIFICATION_TITLE]
        // A deep_link in the payload takes precedence and makes the action a Deeplink, with title
        // and message used only for the visible text. Without one, the action is a Message.
        val pushData = QuanolioPushData(
            PushMessageIds(payload[GUEST_PUSH_MESSAGE_ID], payload[PUSH_MESSAGE_ID]),
            deeplink?.let { NotificationAction.Deeplink(it) }
                ?: NotificationAction.Message(title, message)
        )
        sendNotification(title, message, pushData)
    }

    companion object {
        const val QUANOLIO_PUSH_DATA_KEY = "notification_deeplink"
        const val NOTIFICATION_TITLE = "title"
        const val NOTIFICATION_MESSAGE_KEY = "message"
        private const val PUSH_MESSAGE_ID = "push_message_id"
        private const val GUEST_PUSH_MESSAGE_ID = "guest_push_message_id"
    }
}
