/*
 * Loads one conversation by its id, as a Single that emits it or fails.
 */
package it.quanolio.shopping.domain.conversation

import io.reactivex.Single
import it.quanolio.shopping.api.model.conversation.Conversation

interface IGetConversationByIdUseCase {
    operator fun invoke(id: Int): Single<Conversation>
}
