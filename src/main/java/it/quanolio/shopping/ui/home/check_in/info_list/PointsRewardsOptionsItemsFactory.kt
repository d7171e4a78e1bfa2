/*
 * Builds the three rows of the points-and-rewards list in this order: point history, how to redeem
 * prizes, how to earn points. Each private method sets up an OptionListItem.ItemBuilder with a
 * title, icon and click handler, and the items getter builds all three. A click logs an analytics
 * event, then starts a screen from the parent activity: the two help rows open SimpleTextActivity
 * with title and body passed as extras, and the history row opens PointHistoryActivity.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.app.Activity
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor

@StabilityInferred(parameters = 0)
open class PointsRewardsOptionsItemsFactory(
    private val parentActivity: Activity
) {
    private fun howToEarnPoints(): OptionListItem.ItemBuilder {
        // Strings are resolved from the application context, while the parent activity is used for
        // building the row and starting screens.
        val app = QuanolioApplication.appContext
        val title = app.getString(
            R.string.how_to_earn_points,
            Plural.points(PluralType.NonCounted()).capitalizeFor("en")
        )
        return OptionListItem.ItemBuilder(parentActivity)
            .setText(title)
            .setIcon(R.drawable.no_checkin)
            .doOnClick {
                Events.simpleEvent(
                    AnalyticsEvent.TypeEnum.CLICKED_HOW_TO_EARN_POINTS
                )
                val intent = Intent(parentActivity, SimpleTextActivity::class.java).apply {
                    // The body uses the plain plural word for points, while the row title uses its
                    // capitalized form.
                    val howToEarnPointsText = app.getString(
                        R.string.how_to_earn_points_description,
                        Plural.points(PluralType.NonCounted())
                    )
                    putExtra(SimpleTextActivity.SIMPLE_ACTIVITY_TEXT, howToEarnPointsText)
                    // The row's title is reused as the top bar title of the opened screen.
                    putExtra(SimpleTextActivity.SIMPLE_ACTIVITY_TITLE, title)

                }
                parentActivity.startActivity(intent)
            }
    }

    private fun howToRedeemRewards(): OptionListItem.ItemBuilder {
        val app = QuanolioApplication.appContext
        val title = app.getString(R.string.how_to_redeem_prizes)
        return OptionListItem.ItemBuilder(parentActivity)
            .setText(title)
            .setIcon(R.drawable.no_checkin)
            .doOnClick {
                Events.simpleEvent(
                    AnalyticsEvent.TypeEnum.CLICKED_HOW_TO_REDEEM_PRIZES
                )
                val intent = Intent(parentActivity, SimpleTextActivity::class.java).apply {
                    // The redeem description is also formatted with the plural word for points.
                    val howToRedeemRewardsText = app.getString(
                        R.string.how_to_redeem_prizes_description,
                        Plural.points(PluralType.NonCounted())
                    )
                    putExtra(SimpleTextActivity.SIMPLE_ACTIVITY_TEXT, howToRedeemRewardsText)
                    putExtra(SimpleTextActivity.SIMPLE_ACTIVITY_TITLE, title)

                }
                parentActivity.startActivity(intent)
            }
    }

    private fun pointsHistory(): OptionListItem.ItemBuilder {
        val title = QuanolioApplication.appContext.getString(
            R.string.your_points,
            Plural.points(PluralType.NonCounted()).capitalizeFor("en")
        )
        return OptionListItem.ItemBuilder(parentActivity)
            .showIfTrue { AuthFacade.isLoggedIn() }
            .setText(title)
            .setIcon(R.drawable.icon_point_history)
            .doOnClick {
                Events.simpleEvent(
                    AnalyticsEvent.TypeEnum.CLICKED_POINT_HISTORY
                )
                val intent = Intent(parentActivity, PointHistoryActivity::class.java)
                parentActivity.startActivity(intent)
            }
    }

    /**
     * A getter rather than a stored list, so each read creates new builders and new items.
     */
    val items: List<OptionListItem>
        get() = listOf(
            pointsHistory().build(),
            howToRedeemRewards().build(),
            howToEarnPoints().build()
        )
}
