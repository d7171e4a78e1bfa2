/*
 * UI tests for the conversations tab and a single conversation, run under Robolectric with a
 * DeeplinkFixture that is started before each test and stopped after it. The first test hosts the
 * list fragment in a plain FragmentActivity and records the unread count the fragment reports
 * through its badge listener. The second test opens the details activity on a pushed conversation
 * id, sends a message through the screen and reads the conversation back through the API to check
 * what the server stored.
 */
package it.quanolio.shopping.ui.conversations

import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.deeplink.DeeplinkFixture
import it.quanolio.shopping.deeplink.DeeplinkFixture.Companion.await
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    private val fixture = DeeplinkFixture()

    @Before
    fun setUp() = fixture.start()

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun theTabListsTheConversationsWithTheUnreadNumber() {
        // Starts at -1 so that an assertion of 1 also proves the listener was called.
        var badge = -1
        val fragment = ConversationsListFragment().apply {
            setUpdateReservationBadgeListener(object : UpdateReservationBadgeListener {
                override fun setNotificationBadge(count: Int) { badge = count }
            })
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view exists before the first await
        // polls it.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Waits for the summary text, which shows the list has been loaded from the server.
        await { fragment.view?.findViewById<TextView>(R.id.tv_conversations_message)?.takeIf { it.text == "1 unread conversation" } }
        assertEquals(1, badge)
        val list = fragment.requireView().findViewById<ListView>(R.id.lv_conversations)
        // Each adapter item is one string, a bullet followed by the shop name, a colon and the
        // last message.
        assertEquals("• Bean There: Your order is ready for pick-up at Bean There.", list.adapter.getItem(0))
        assertEquals(2, list.adapter.count)
    }

    @Test
    fun aConversationShowsItsMessagesAndSendsANewOne() {
        // The pushed conversation id is passed as a string extra, the same id the API call reads
        // back later.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ConversationsDetailsActivity::class.java)
            .putExtra(ConversationsDetailsActivity.EXTRA_PUSHED_CONVERSATION_ID, "91")
        val activity = Robolectric.buildActivity(ConversationsDetailsActivity::class.java, intent).setup().get()
        val messages = activity.findViewById<ListView>(R.id.lv_messages)
        // The adapter is set asynchronously, so the test waits for it to hold the single seeded
        // message.
        await { messages.adapter?.takeIf { it.count == 1 } }
        activity.findViewById<EditText>(R.id.et_message).setText("I come at five.")
        activity.findViewById<Button>(R.id.btn_send_message).performClick()
        // A count of 2 means the sent message was added to the list after the send call.
        await { messages.adapter?.takeIf { it.count == 2 } }
        val server = fixture.koin(IQuanolioApi::class.java).conversationGet("91", "messages").blockingFirst()
        assertEquals("I come at five.", server.messages!!.last().text)
        // Opening the conversation leaves it marked read on the server.
        assertTrue(server.isRead)
    }
}
