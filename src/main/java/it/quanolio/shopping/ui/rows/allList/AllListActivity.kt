/*
 * Shows a see-all list from the ListFragmentData in its intent, which createIntent puts there. The
 * view model's states reach the adapter through ListStateViews. Navigation events, collected in
 * lifecycleScope, open details through RowsNavigator. ExtrasReceived starts loading in onCreate
 * and OnResume follows on every resume. Analytics view start and stop are paired with onStart and
 * onStop.
 */
package it.quanolio.shopping.ui.rows.allList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.rows.RowItemsAdapter
import it.quanolio.shopping.ui.rows.RowsNavigator
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.ListStateViews
import it.quanolio.shopping.ui.rows.common.PostsListEvents
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.topbar.TopBar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A "see all" list: every item of a row, or of a shop's posts, one under the other.
 */
class AllListActivity : AppCompatActivity() {

    private val viewModel: AllListViewModel by viewModel()

    /**
     * This is set in onCreate, before onStart, onStop and the click handlers read it.
     */
    private lateinit var data: ListFragmentData

    /**
     * Created with the activity, so the click reference and the state observer share one adapter.
     */
    private val adapter = RowItemsAdapter(::onItemClicked)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_list)
        // A missing extra makes the non-null assertion throw, so this screen must be started with
        // createIntent.
        data = IntentCompat.getParcelableExtra(intent, LIST_FRAGMENT_DATA, ListFragmentData::class.java)!!
        // A null title is shown as an empty toolbar title.
        configTopBar(
            this,
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(data.toolbarTitle ?: "")
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build()
        )
        findViewById<RecyclerView>(R.id.all_list_items).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // This sends the same data again, so the view model reloads and shows placeholders first.
        findViewById<View>(R.id.list_state_try_again).setOnClickListener {
            viewModel.onEvent(AllListUiEvents.TryAgainClicked(data))
        }
        val stateViews = ListStateViews(findViewById(android.R.id.content))
        // show<RowItem> treats the state's data as Loadable<RowItem> before handing it to the
        // adapter.
        viewModel.state.observe(this) { state -> stateViews.show<RowItem>(state) { adapter.items = it } }
        // The coroutine belongs to lifecycleScope, so collection stops when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.navigationEvents.collect { RowsNavigator.openDetails(this@AllListActivity, it.item, it.items) }
        }
        // The view model outlives configuration changes, yet this runs on every onCreate, so each
        // recreation starts a fresh load with placeholders.
        viewModel.onEvent(AllListUiEvents.ExtrasReceived(data))
    }

    override fun onStart() {
        super.onStart()
        // analyticsScreen comes from the list's VerticalListScreen.
        Events.startView(data.screen.analyticsScreen)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the list usually still holds placeholders, and the view model
        // reloads only a loaded list.
        viewModel.onEvent(AllListUiEvents.OnResume(data))
    }

    override fun onStop() {
        Events.stopView(data.screen.analyticsScreen)
        super.onStop()
    }

    /**
     * A post opens with the list's posts; any other item through ItemClicked.
     */
    private fun onItemClicked(item: Loadable.Data<RowItem>) {
        // For example, with adapter items [Post 5, Post 7, placeholder], tapping Post 7 sends
        // PostItemClicked(7, [5, 7]), with placeholders and non-posts skipped.
        val post = item.data as? RowItem.Post
        viewModel.onEvent(
            if (post != null) PostsListEvents.PostItemClicked(post.id, adapter.items.mapNotNull { (it as? Loadable.Data)?.data as? RowItem.Post })
            else AllListUiEvents.ItemClicked(item)
        )
    }

    companion object {
        private const val LIST_FRAGMENT_DATA = "list_fragment_data"

        /**
         * The data travels as a Parcelable extra.
         */
        fun createIntent(context: Context, data: ListFragmentData): Intent =
            Intent(context, AllListActivity::class.java).putExtra(LIST_FRAGMENT_DATA, data)
    }
}
