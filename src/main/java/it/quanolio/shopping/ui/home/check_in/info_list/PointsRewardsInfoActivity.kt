/*
 * Shows a screen listing points-and-rewards options: onCreate inflates the layout, sets the top
 * bar title from a formatted string, then fills the RecyclerView with items from
 * PointsRewardsOptionsItemsFactory. The layout must be set first, since both setup methods look up
 * views by id, and the top bar's back button just finishes the activity.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.OptionListItemsAdapter
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.containsUpperCase
import it.quanolio.shopping.util.widgets.topbar.TopBar

@StabilityInferred(parameters = 0)
class PointsRewardsInfoActivity : AppCompatActivity() {
    private fun setupAdapter(listItems: List<OptionListItem>) {
        // Rows are OptionListItem entries shown by OptionListItemsAdapter in a vertical linear
        // list.
        findViewById<RecyclerView>(R.id.options_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.options_rv).adapter =
            OptionListItemsAdapter(
                this,
                listItems
            )
    }

    private fun setupTopBar(title: String) {
        configTopBar(
            this, findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides, ToolbarConfig.Builder()
                .setTitle(title)
                .setBackButtonType(

                    BackButtonType.DefaultBackButton {
                        finish()
                    }
                )
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_info)
        // The title fills points_and_prizes with the capitalized plural word for points; if the
        // result still has no uppercase letter, its first letter is capitalized, so "points and
        // prizes" becomes "Points and prizes".
        setupTopBar(
            getString(R.string.points_and_prizes, Plural.points(PluralType.NonCounted()).capitalizeFor("en"))
                .let { str -> if (!str.containsUpperCase()) str.capitalize() else str })
        // The factory receives this activity so its rows can start other screens from it.
        setupAdapter(PointsRewardsOptionsItemsFactory(this).items)
    }

}
