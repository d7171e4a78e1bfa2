package it.quanolio.shopping.api.model.conversation

import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.sdk.models.Shop

/**
 * A guest's conversation with a shop, e.g. about a reservation. The server marks it read when the
 * guest opens it; shop and messages come when the request includes them.
 */
data class Conversation(
    val id: Int,
    @SerializedName("is_read")
    val isRead: Boolean,
    val shop: Shop?,
    val messages: List<Message>?
)
