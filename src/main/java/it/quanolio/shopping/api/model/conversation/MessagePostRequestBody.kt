package it.quanolio.shopping.api.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Body of POST messages.
 */
data class MessagePostRequestBody(
    @SerializedName("conversation_id")
    val conversationId: Int,
    val text: String
)
