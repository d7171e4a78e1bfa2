/*
 * Asks the server to reserve an item and, once the server answers with a conversation, opens that
 * conversation's screen. The API is resolved through Koin, and the result is handled on the main
 * thread.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.sdk.models.ReservePostRequestBody
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity
import it.quanolio.shopping.util.subscribeSafe

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Reserves a post's item: the server opens a conversation with the shop, which is then shown.
 */
class ReservationsView(private val activity: FragmentActivity) : KoinComponent {

    /**
     * Resolved lazily from Koin on first use.
     */
    private val consumerApi: ConsumerApi by inject()

    /**
     * The result is moved to the main thread before the activity starts the conversation screen.
     */
    fun startReservationProcess(post: RowItem.Post) {
        // The conversation id is passed on as a string extra.
        consumerApi.reserveItemPost(ReservePostRequestBody())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ conversation ->
                activity.startActivity(
                    Intent(activity, ConversationsDetailsActivity::class.java)
                        .putExtra(ConversationsDetailsActivity.EXTRA_PUSHED_CONVERSATION_ID, conversation.id.toString())
                )
            })
    }
}
