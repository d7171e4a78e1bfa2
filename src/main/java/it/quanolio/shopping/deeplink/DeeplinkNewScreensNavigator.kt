/*
 * Turns deeplink destinations into screen launches, all started from one host ComponentActivity.
 * Most detail openers share a pattern: Gson serializes the single item as a one-element JSON list,
 * and the detail screen gets that list plus an id array holding only that item's id. Shop and
 * parking navigation go to other collaborators. The conversation opener also sends a local
 * broadcast after starting its screen. The class keeps no state of its own beyond the activity,
 * the Gson instance and the shop navigator it is given.
 */
package it.quanolio.shopping.deeplink

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.shop.IShopDetailsNavigator
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity
import it.quanolio.shopping.util.events.AnalyticsEvent

class DeeplinkNewScreensNavigator(
    private val activity: ComponentActivity,
    private val gson: Gson,
    private val shopDetailsNavigator: IShopDetailsNavigator,
) : IDeeplinkNewScreensNavigator {
    /**
     * setResult runs before finish because the result is sent to the caller when the activity
     * finishes, so a result set later would not arrive.
     */
    override fun closeViewWithResult() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun goToSignInScreen() {
        activity.startActivity(Intent(activity, MainActivity::class.java).apply {
            // CLEAR_TOP removes activities stacked above an existing MainActivity in the task, so
            // navigation goes back to it instead of piling a new copy on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The rewards tab id goes under a raw string key, so the receiving screen must read
            // the same literal.
            putExtra("SELECT_TAB_ONCE", R.id.tab_rewards)
        })
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<RowItem.Activity?> type at runtime
     * for Gson. For example, an item with id 7 gives activityId 7, rowIdList [7] and rowContent as
     * a JSON array holding that one item.
     */
    override fun openActivityDetailScreen(item: RowItem.Activity) {
        val id = item.id
        activity.startActivity(
            ActivityDetailsActivity.createIntent(
                context = activity,
                activityId = id,
                rowIdList = intArrayOf(id),
                rowContent = gson.toJson(
                    listOf(item),
                    object : TypeToken<List<RowItem.Activity?>?>() {}.type
                )
            )
        )
    }

    /**
     * Same single-item pattern as activities, using the competition type token so Gson serializes
     * against RowItem.Competition.
     */
    override fun openCompetitionDetailScreen(item: RowItem.Competition) {
        val id = item.id
        activity.startActivity(
            CompetitionDetailsActivity.createIntent(
                context = activity,
                competitionId = id,
                rowIdList = intArrayOf(id),
                rowContent = gson.toJson(
                    listOf(item),
                    object : TypeToken<List<RowItem.Competition?>?>() {}.type
                )
            )
        )
    }

    override fun openConversationDetailScreen(item: Conversation) {
        // The screen gets the id as a String, while the broadcast below puts item.id unconverted
        // under the same key, so the two receivers read that key with different types.
        val conversationId = item.id.toString()
        activity.startActivity(
            Intent(activity, ConversationsDetailsActivity::class.java).apply {
                putExtra("EXTRA_PUSHED_CONVERSATION_ID", conversationId)
            }
        )

        // LocalBroadcastManager is a process-wide instance obtained through the application
        // context, so the broadcast stays inside this app's process.
        val broadcastManager =
            LocalBroadcastManager.getInstance(QuanolioApplication.appContext)
        // The broadcast is sent right after startActivity, and local broadcasts are delivered
        // later on the main thread, not during this call.
        broadcastManager.sendBroadcast(
            Intent().apply {
                action = "ACTION_CONVERSATION_MSG_UPDATED"
                putExtra("EXTRA_PUSHED_CONVERSATION_ID", item.id)
            }
        )
    }

    /**
     * The choice between the shop's details and its posts is left entirely to
     * shopDetailsNavigator.
     */
    override fun openDetailsOrShopPosts(item: Shop) {
        shopDetailsNavigator.openDetailsOrShopPosts(item)
    }

    override fun openParkingScreen() {
        // Parking is reached through the app-wide strategy singleton, which is given this activity
        // to start from.
        AppStrategiesFactory.getInstance().parkingStrategy.goToParking(activity)
    }

    /**
     * rowIdList uses item.id, which is the same value as id, so the id array and the serialized
     * list describe the same single post.
     */
    override fun openPostDetailScreen(item: RowItem.Post) {
        val id = item.id
        activity.startActivity(
            PostDetailsActivity.createIntent(
                context = activity,
                postId = id,
                rowIdList = intArrayOf(item.id),
                rowContent = gson.toJson(
                    listOf(item),
                    object : TypeToken<List<RowItem.Post?>?>() {}.type
                )
            )
        )
    }

    /**
     * Same one-item shape as the other detail screens, only the parameter names differ:
     * selectedObjectId, idsToLoad and allItemsSerialized.
     */
    override fun openRewardDetailScreen(item: RowItem.Reward) {
        val id = item.id
        activity.startActivity(
            RewardDetailsActivity.createIntent(
                context = activity,
                selectedObjectId = id,
                idsToLoad = intArrayOf(id),
                allItemsSerialized = gson.toJson(
                    listOf(item),
                    object : TypeToken<List<RowItem.Reward?>?>() {}.type
                )
            )
        )
    }

    /**
     * The cards are shown as an expandable list titled with the visit_us string and tagged
     * VISIT_US for analytics.
     */
    override fun openVisitUs(visitUsCards: List<CardConfig>) {
        ExpandableListActivity.start(
            startingActivity = activity,
            titleText = activity.getString(R.string.visit_us),
            screenEnum = AnalyticsEvent.ScreenEnum.VISIT_US,
            itemsToShow = visitUsCards
        )
    }

    override fun openWalletScreen() {
        // The voucher list opens with no extras, so it shows its default content.
        activity.startActivity(Intent(activity, VoucherListActivity::class.java))
    }

}
