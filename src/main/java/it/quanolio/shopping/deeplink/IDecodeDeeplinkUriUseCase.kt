/*
 * Turns a notification's deep-link text, or an opened Uri, into a DeepLink.
 */
package it.quanolio.shopping.deeplink

import android.net.Uri

interface IDecodeDeeplinkUriUseCase {
    operator fun invoke(notificationDeeplink: String): DeepLink

    operator fun invoke(deepLinkUri: Uri): DeepLink
}
