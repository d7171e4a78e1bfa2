package it.quanolio.shopping.api.model.conversation

/**
 * One message of a conversation.
 */
data class Message(val id: Int, val text: String)
