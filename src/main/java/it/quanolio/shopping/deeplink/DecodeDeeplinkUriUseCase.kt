/*
 * Turns a deep-link query into a DeepLink. The string overload wraps the query in a placeholder
 * https URI. The Uri overload collects every query parameter into a name-to-value map and passes
 * it to parseDeeplink, which picks the destination. Any failure, including the case where no key
 * is recognised, yields NoDestination and logs a non-fatal when a query exists.
 */
package it.quanolio.shopping.deeplink

import android.net.Uri

import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase

class DecodeDeeplinkUriUseCase(
    private val logNonFatal: ILogNonFataUseCase
) : IDecodeDeeplinkUriUseCase {

    // region parse data

    private fun <T : DetailsScreenDestination> String.toDestinationOrNull(
        destination: (Int) -> T
    ): T? = this.toIntOrNull()?.run { destination(this) }

    // endregion

    // region DecodeDeeplinkUriUseCase implementation

    private fun parseDeeplink(pairs: Map<String, String>, raw: String): DeepLink? =
        pairs.firstNotNullOfOrNull { (k, v) ->
            when (k) {
                "shop_id" ->
                    v.toDestinationOrNull(::ShopDetails)
                "post_id" ->
                    v.toDestinationOrNull(::PostDetails)
                "activity_id" ->
                    v.toDestinationOrNull(::ActivityDetails)

                "reward_id" ->
                    v.toDestinationOrNull(::RewardDetails)
                "conversation_id" ->
                    v.toDestinationOrNull(::ConversationDetails)
                "competition_id" ->
                    v.toDestinationOrNull(::CompetitionDetails)

                "screen" -> when (v) {
                    "shops" -> BottomNavDestination.Shops
                    "map" -> BottomNavDestination.Map
                    "parking" -> Parking
                    "conversations" -> BottomNavDestination.Conversations
                    "wallet" -> Wallet
                    "rewards" -> BottomNavDestination.Rewards
                    "more" -> BottomNavDestination.More
                    "visit_us" -> VisitUs
                    "home" -> BottomNavDestination.Home
                    else -> null
                }

                else -> null
            }?.let {
                // The first recognised pair in map order wins, and mall is read on its own. For
                // example, "mall=3&shop_id=12" gives ShopDetails(12) with mallId 3, while a
                // non-numeric id such as shop_id=abc yields null, so the next pair is tried.
                DeepLink(
                    destination = it,
                    mallId = pairs["mall"]?.toIntOrNull(),
                    raw = raw
                )
            }
        }

    // The bare query string is wrapped in a placeholder URI so its parameters can be read
    override fun invoke(notificationDeeplink: String): DeepLink =
        invoke(Uri.parse("https://notification.mall.example?$notificationDeeplink"))

    override fun invoke(deepLinkUri: Uri): DeepLink =
        runCatching {
            // A parameter without a value becomes an empty string. When parseDeeplink finds
            // nothing, the !! throws, and runCatching routes that to the fallback below.
            deepLinkUri
                .queryParameterNames
                .associateWith { deepLinkUri.getQueryParameter(it).orEmpty() }
                .let { parseDeeplink(pairs = it, raw = deepLinkUri.query.orEmpty())!! }
        }.getOrElse {
            // Only a URI without any query skips the non-fatal log.
            if (deepLinkUri.query != null) logNonFatal("failed deeplink parsing: $deepLinkUri")
            // raw still keeps the query text after a failure.
            DeepLink(destination = NoDestination, raw = deepLinkUri.query.orEmpty())
        }

    // endregion

}
