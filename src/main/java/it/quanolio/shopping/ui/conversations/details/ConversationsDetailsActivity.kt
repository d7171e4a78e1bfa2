/*
 * Shows one conversation, picked by an id string in the launching intent, and lets the guest post
 * messages to it. The conversation is fetched once in onCreate. The load and each successful send
 * both change a local message list, and the ListView adapter is rebuilt from that list each time.
 * A sent message is announced through a local broadcast that carries the id as an Int. All
 * requests share one CompositeDisposable, cleared in onDestroy.
 */
package it.quanolio.shopping.ui.conversations.details

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.conversation.Message
import it.quanolio.shopping.api.model.conversation.MessagePostRequestBody
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase

import org.koin.android.ext.android.inject

/**
 * One conversation with a shop: its messages from the server, and a field to send a new one. A sent
 * message is added to the list and the main screen is told so it updates its unread badge.
 */
class ConversationsDetailsActivity : AppCompatActivity() {

    private val getConversationById: IGetConversationByIdUseCase by inject()
    private val quanolioApi: IQuanolioApi by inject()

    private val subscriptions = CompositeDisposable()

    private val messages = mutableListOf<Message>()

    /**
     * Read from the intent on each access. A missing or non-numeric extra gives null.
     */
    private val conversationId: Int?
        get() = intent.getStringExtra(EXTRA_PUSHED_CONVERSATION_ID)?.toIntOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_details)
        findViewById<Button>(R.id.btn_send_message).setOnClickListener { sendMessage() }
        // Without a usable id the screen closes at once, before any request.
        val id = conversationId ?: return finish()
        subscriptions.add(
            getConversationById(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ conversation ->
                    title = conversation.shop?.name
                    // Replaces rather than appends, so the list matches the conversation as
                    // loaded.
                    messages.clear()
                    messages.addAll(conversation.messages.orEmpty())
                    showMessages()
                }, { showError() })
        )
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    private fun sendMessage() {
        val id = conversationId ?: return
        val input = findViewById<EditText>(R.id.et_message)
        val text = input.text.toString().trim()
        // Blank or whitespace-only input sends nothing, and what is sent is the trimmed text.
        if (text.isEmpty()) return
        subscriptions.add(
            quanolioApi.messagePost(MessagePostRequestBody(id, text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    input.setText("")
                    // The message the server returns is appended, not the typed text.
                    messages.add(message)
                    showMessages()
                    // Only LocalBroadcastManager receivers in this process get this. The id extra
                    // is an Int here, while the intent that opened this screen carries it as a
                    // String.
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent(ACTION_CONVERSATION_MSG_UPDATED).putExtra(EXTRA_PUSHED_CONVERSATION_ID, id))
                }, { showError() })
        )
    }

    private fun showMessages() {
        // Showing messages also wipes any earlier error text.
        findViewById<TextView>(R.id.tv_conversation_error).text = ""
        findViewById<ListView>(R.id.lv_messages).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, messages.map { it.text })
    }

    private fun showError() {
        findViewById<TextView>(R.id.tv_conversation_error).setText(R.string.conversations_error)
    }

    companion object {
        const val EXTRA_PUSHED_CONVERSATION_ID = "EXTRA_PUSHED_CONVERSATION_ID"
        private const val ACTION_CONVERSATION_MSG_UPDATED = "ACTION_CONVERSATION_MSG_UPDATED"
    }
}
