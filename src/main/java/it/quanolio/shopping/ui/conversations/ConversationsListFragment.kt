/*
 * Loads the guest's conversations each time the fragment resumes and shows them in a plain
 * ListView under a status message. Requests go into one CompositeDisposable that is cleared on
 * pause, so a response that comes back after that is dropped. A successful load stores the unread
 * count in the shared cache and passes it to the badge listener, if the host set one. A tap on a
 * row opens the details screen with that conversation's id as a string extra.
 */
package it.quanolio.shopping.ui.conversations

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity

import org.koin.android.ext.android.inject

/**
 * The click-and-collect tab: the guest's conversations with the shops from the server, unread ones
 * marked, and the number of unread ones (also handed to the tab's badge). A tap opens the
 * conversation. The list is loaded again each time the tab is shown.
 */
class ConversationsListFragment : Fragment() {

    private val quanolioApi: IQuanolioApi by inject()
    private val unreadConversationsNumberCache: UnreadConversationsNumberCache by inject()

    /**
     * May stay null. Then only the cache and the on-screen text get the unread count.
     */
    private var updateReservationBadgeListener: UpdateReservationBadgeListener? = null

    private val subscriptions = CompositeDisposable()

    fun setUpdateReservationBadgeListener(listener: UpdateReservationBadgeListener) {
        updateReservationBadgeListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_conversations_list, container, false)

    override fun onResume() {
        super.onResume()
        // Results come back on the main thread because showConversations touches views. An error
        // only replaces the message text and leaves the previous list in place.
        subscriptions.add(
            quanolioApi.conversationsGet(CONVERSATIONS_INCLUDE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showConversations(it) }, { showMessage(getString(R.string.conversations_error)) })
        )
    }

    override fun onPause() {
        // clear, not dispose, so the same container can take the next onResume's request.
        subscriptions.clear()
        super.onPause()
    }

    private fun showConversations(conversations: List<Conversation>) {
        // With no view there is nothing to update, so the cache and badge are skipped too.
        val view = view ?: return
        val unread = conversations.count { !it.isRead }
        unreadConversationsNumberCache.unReadMsg = unread
        updateReservationBadgeListener?.setNotificationBadge(unread)
        // With conversations present, the unread count both picks the plural form and fills it in.
        // For example, 4 conversations with 0 unread still use the form for 0.
        showMessage(
            if (conversations.isEmpty()) getString(R.string.conversations_empty)
            else resources.getQuantityString(R.plurals.conversations_unread, unread, unread)
        )
        view.findViewById<ListView>(R.id.lv_conversations).apply {
            // The adapter is rebuilt on each load, with rows in the server's order.
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, conversations.map { it.title() })
            // position indexes the same conversations list the adapter was built from, so the
            // tapped row and the opened id match.
            setOnItemClickListener { _, _, position, _ ->
                startActivity(
                    Intent(requireContext(), ConversationsDetailsActivity::class.java)
                        .putExtra(ConversationsDetailsActivity.EXTRA_PUSHED_CONVERSATION_ID, conversations[position].id.toString())
                )
            }
        }
    }

    // The shop's name and the last message; an unread conversation is marked with a dot.
    private fun Conversation.title(): String =
        (if (isRead) "" else "• ") + (shop?.name ?: getString(R.string.tab_title_conversations)) +
            (messages?.lastOrNull()?.let { ": ${it.text}" } ?: "")

    private fun showMessage(text: String) {
        view?.findViewById<TextView>(R.id.tv_conversations_message)?.text = text
    }

    private companion object {
        /**
         * Passed to the request as its include value. title() reads shop and messages and falls
         * back when either is null.
         */
        const val CONVERSATIONS_INCLUDE = "shop,messages"
    }
}
