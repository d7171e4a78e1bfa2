/*
 * Holds at most one pending deeplink destination, passed from producers (a URI or a push payload)
 * to consumers that later poll it. The setters are extensions on DeeplinkDestinationProducer and
 * the poll is an extension on DeeplinkDestinationConsumer, so callers need the matching receiver
 * in scope. A later set replaces an earlier destination that was not polled. Polling hands the
 * destination over once and resets the slot to NoDestination.
 */
package it.quanolio.shopping.deeplink

import android.net.Uri
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.factory.strategies.push.NotificationAction
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object DeeplinksManager : KoinComponent {
    /**
     * The empty state is DeepLink(NoDestination) rather than null, so pollDestination never
     * returns null.
     */
    private var unhandledDestination: DeepLink = DeepLink(NoDestination)

    fun DeeplinkDestinationProducer.setDestination(deepLink: DeepLink) {
        unhandledDestination = deepLink
    }

    /**
     * Resolved from Koin on first use, and SYNCHRONIZED makes it resolve only once even if several
     * threads reach it first.
     */
    private val decodeDeeplink by inject<IDecodeDeeplinkUriUseCase>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val eventLogger by inject<IEventsLogger>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val getString by inject<IGetStringUseCase>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    fun DeeplinkDestinationProducer.setDestination(deeplinkUri: Uri) {
        // The URI is decoded and stored before the app-open event is logged with the full URI
        // string.
        setDestination(decodeDeeplink(deeplinkUri))

        eventLogger.logAppOpenedFromDeeplink(deeplinkUri.toString())
    }

    /**
     * A Message action without a title falls back to the message_received string. Only Deeplink
     * actions pass a raw deeplink to the push-open log; Message actions log null.
     */
    fun DeeplinkDestinationProducer.setDestination(pushData: QuanolioPushData) {
        setDestination(
            when (val action = pushData.action) {
                is NotificationAction.Deeplink -> decodeDeeplink(action.rawDeeplink)
                is NotificationAction.Message  -> DeepLink(
                    SimpleMessageDialog(
                        action.title ?: getString(R.string.message_received),
                        action.message
                    )
                )
            }
        )

        eventLogger.openedFromPushEvent(
            pushIds = pushData.pushIds,
            deeplink = (pushData.action as? NotificationAction.Deeplink)?.rawDeeplink
        )
    }

    // Returns the pending destination and clears it so it is handled only once.
    fun DeeplinkDestinationConsumer.pollDestination(): DeepLink =
        unhandledDestination.also {
            // also returns the value read before this reset. After one URI is set, the first poll
            // returns it and a second poll returns DeepLink(NoDestination).
            unhandledDestination = DeepLink(NoDestination)
        }
}
