/*
 * Fetches one conversation by numeric id from the API, requesting its related post, shop, message
 * and media data, and exposes the first emitted value as a Single.
 */
package it.quanolio.shopping.domain.conversation

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.conversation.Conversation

@StabilityInferred(parameters = 0)
class GetConversationByIdUseCase(
    private val quanolioApi: IQuanolioApi,
) : IGetConversationByIdUseCase {
    /**
     * The id is sent as a string, and firstOrError signals an error if the source completes
     * without an item.
     */
    override fun invoke(id: Int): Single<Conversation> =
        quanolioApi.conversationGet(
            id.toString(),
            "post.thumbnail,shop,messages.post,messages.media,messages.post.thumbnail"
        ).firstOrError()
}
