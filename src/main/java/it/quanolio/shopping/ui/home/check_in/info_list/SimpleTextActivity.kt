/*
 * Displays a title and a block of text passed in the starting Intent under the
 * SIMPLE_ACTIVITY_TEXT and SIMPLE_ACTIVITY_TITLE keys. onCreate inflates the layout before reading
 * the extras and configuring the top bar and text view, since both look up views by id.
 */
package it.quanolio.shopping.ui.home.check_in.info_list

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

@StabilityInferred(parameters = 0)
class SimpleTextActivity : AppCompatActivity() {
    private fun setupText(text: String?) {
        // If the text extra is missing, text is null and the view shows nothing.
        findViewById<TextView>(R.id.activity_text_view).text = text
    }

    private fun setupToolbar(title: String?) {
        val toolbar = findViewById<TopBar>(R.id.topBar)
        configTopBar(
            this,
            toolbar,
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(title ?: "")
                .setBackButtonType(
                    BackButtonType.DefaultBackButton { finish() }
                )
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_text)
        val text = intent.getStringExtra(SIMPLE_ACTIVITY_TEXT)
        val title = intent.getStringExtra(SIMPLE_ACTIVITY_TITLE)
        setupToolbar(title)
        setupText(text)
    }

    /**
     * Callers must put their extras under these keys, whose values are the extra names read in
     * onCreate.
     */
    companion object {
        const val SIMPLE_ACTIVITY_TEXT = "simple_activity_text"
        const val SIMPLE_ACTIVITY_TITLE = "simple_activity_title"
    }
}
