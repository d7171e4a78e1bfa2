/*
 * Routes Firebase Cloud Messaging callbacks to the notification strategies that
 * AppStrategiesFactory supplies. An incoming message goes to at most one strategy, the first in
 * list order that accepts it, while a refreshed token goes to every strategy.
 */
package it.quanolio.shopping.services.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy;

import logging.ErrorLogger;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Each received message is logged through the error logger before any strategy sees it.
        ErrorLogger.error("onMessageReceived");

        // the first strategy that accepts the push handles it
        for (NotificationStrategy item : AppStrategiesFactory.Companion.getInstance().getNotificationStrategy()) {
            if (item.shouldHandlePush(remoteMessage)) {
                item.pushReceived(remoteMessage);
                // Stopping here means list order decides priority; if no strategy accepts, the
                // message is dropped without further handling.
                break;
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // Every strategy registers the new token for the current guest.
        for (NotificationStrategy item : AppStrategiesFactory.Companion.getInstance().getNotificationStrategy()) {
            item.newPushToken(token);
        }
    }
}
