/*
 * Opens what a row item or row leads to, as a single object that RowsAdapter and AllListActivity
 * share. openDetails picks the details activity from the item's type. It keeps only the items of
 * that type, in order, and passes the selected id, their ids and their JSON. seeAllScreen maps a
 * row type to its see-all screen, and openSeeAll packs the row's dataUrl, title and that screen
 * into ListFragmentData for AllListActivity.
 */
package it.quanolio.shopping.ui.rows

import android.content.Context
import com.google.gson.Gson
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity
import it.quanolio.shopping.ui.rows.allList.AllListActivity
import it.quanolio.shopping.ui.rows.common.ActivitiesScreen
import it.quanolio.shopping.ui.rows.common.CompetitionsScreen
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.PostsScreen
import it.quanolio.shopping.ui.rows.common.RewardsScreen
import it.quanolio.shopping.ui.rows.common.RowSeeAllScreen
import it.quanolio.shopping.ui.rows.common.SeeAllDataUrls
import it.quanolio.shopping.ui.rows.types.activities.details.ActivityDetailsActivity
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Opens what a row leads to: an item's details screen, which pages through the items of its kind
 * from the same row or list, and the row's see-all list.
 */
object RowsNavigator : KoinComponent {

    /**
     * Koin resolves this lazily, on the first details call.
     */
    private val gson: Gson by inject()

    /**
     * For example, items [Reward 1, Post 2, Reward 3] with Reward 3 tapped give selected id 3, ids
     * [1, 3], and the JSON of those two rewards.
     */
    fun openDetails(context: Context, item: RowItem, items: List<RowItem>) {
        val intent = when (item) {
            is RowItem.Reward -> items.filterIsInstance<RowItem.Reward>().let {
                RewardDetailsActivity.createIntent(context, item.id, it.map { reward -> reward.id }.toIntArray(), gson.toJson(it))
            }
            is RowItem.Post -> items.filterIsInstance<RowItem.Post>().let {
                PostDetailsActivity.createIntent(context, item.id, it.map { post -> post.id }.toIntArray(), gson.toJson(it))
            }
            is RowItem.Activity -> items.filterIsInstance<RowItem.Activity>().let {
                ActivityDetailsActivity.createIntent(context, item.id, it.map { activity -> activity.id }.toIntArray(), gson.toJson(it))
            }
            is RowItem.Competition -> items.filterIsInstance<RowItem.Competition>().let {
                CompetitionDetailsActivity.createIntent(context, item.id, it.map { competition -> competition.id }.toIntArray(), gson.toJson(it))
            }
            // Extra shops have no details screen.
            is RowItem.ExtraShops -> return
        }
        // Only the four detail types reach this line, because extra shops return earlier.
        context.startActivity(intent)
    }

    /**
     * Rows of extra shops have no see-all list.
     */
    fun seeAllScreen(row: Row): RowSeeAllScreen? = when (row.type) {
        // Each see-all screen is built with the row's own type.
        RowType.POSTS -> PostsScreen(row.type)
        RowType.ACTIVITIES -> ActivitiesScreen(row.type)
        RowType.COMPETITIONS -> CompetitionsScreen(row.type)
        RowType.REWARDS -> RewardsScreen(row.type)
        // A null screen hides the link in RowsAdapter and makes openSeeAll return without starting
        // anything.
        RowType.EXTRA_SHOPS -> null
    }

    fun openSeeAll(context: Context, row: Row) {
        // This repeats the adapter's check, so a call for an extra-shops row does nothing.
        val screen = seeAllScreen(row) ?: return
        context.startActivity(
            AllListActivity.createIntent(context, ListFragmentData(SeeAllDataUrls(row.dataUrl), row.title, screen))
        )
    }
}
