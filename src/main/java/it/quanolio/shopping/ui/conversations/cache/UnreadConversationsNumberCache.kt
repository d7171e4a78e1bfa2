package it.quanolio.shopping.ui.conversations.cache

/**
 * The number of the guest's unread conversations as last loaded from the server (a Koin single), so
 * the badge can be shown again without a request.
 */
class UnreadConversationsNumberCache {
    @Volatile
    var unReadMsg: Int = 0
}
