package it.quanolio.shopping.api.model.conversation

/**
 * A guest's conversation with a shop, e.g. about a reservation.
 */
data class Conversation(val id: Int)
