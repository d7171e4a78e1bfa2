package it.quanolio.shopping.services.push

import com.google.firebase.messaging.FirebaseMessaging
import it.quanolio.shopping.factory.AppStrategiesFactory

/**
 * Hands the device's push token to every notification strategy, which registers it for the
 * current guest.
 */
fun updatePushBackends() {
    FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
        AppStrategiesFactory.getInstance().notificationStrategy.forEach { it.newPushToken(token) }
    }
}
