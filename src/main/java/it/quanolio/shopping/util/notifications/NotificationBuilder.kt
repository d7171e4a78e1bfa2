/*
 * Builds a push message's notification: it makes sure the channel exists and wraps an app launch
 * carrying the push data in a pending intent; posting it is left to the caller.
 */
package it.quanolio.shopping.util.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.push.QuanolioPush
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData

/**
 * Builds the notifications of push messages.
 */
object NotificationBuilder {

    /**
     * One id names the channel and ties the builder's notification to it.
     */
    private const val PUSH_CHANNEL_ID = "push_messages"

    /**
     * A tap starts the app from its launcher screen with the push data, which hands the message's
     * deep link or text on to the main screen.
     */
    @JvmStatic
    fun buildPushNotification(context: Context, title: String?, message: String, data: QuanolioPushData): Notification {
        // Channels exist only from Android 8.0; recreating an existing one is allowed, so this
        // runs on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(PUSH_CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // With no launch intent an empty Intent is used; CLEAR_TOP removes the screens above an
        // already open launcher screen.
        val launch = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(QuanolioPush.QUANOLIO_PUSH_DATA_KEY, data)
        // FLAG_IMMUTABLE is required for pending intents from Android 12 unless FLAG_MUTABLE is
        // given.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A null title becomes the app name; BigTextStyle lets long text expand, and auto cancel
        // removes the notification on tap.
        return NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    }
}
