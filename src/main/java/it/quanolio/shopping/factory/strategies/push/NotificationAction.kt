/*
 * Defines the two parcelable actions a push notification can carry: a titled message or a raw
 * deeplink.
 */
package it.quanolio.shopping.factory.strategies.push

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface NotificationAction : Parcelable {

    @Parcelize
    data class Message(val title: String?, val message: String) : NotificationAction

    @Parcelize
    data class Deeplink(val rawDeeplink: String) : NotificationAction
}
