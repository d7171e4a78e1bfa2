/*
 * Draws a redemption's result screen by collecting three flows from its view model. The view model
 * gets the RedemptionConfig read from the intent. Content state redraws every view, timer state
 * rewrites the countdown text, and a Close navigation event finishes the activity. The buttons and
 * the code-image tap are sent to the view model. The code-image dialog is opened or dismissed to
 * match the content state, and dismissing it calls the view model's hideDialog, so the flag and
 * the dialog stay in step. createIntent stores the config under the same key the view model
 * parameters read.
 */
package it.quanolio.shopping.ui.redemption

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import it.quanolio.shopping.R
import it.quanolio.shopping.services.images.ImageHelper
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The redeemed prize to show at the till: its picture and code, the time left to pick it up and
 * "picked up"; it shows the prize as expired once the time has run out.
 */
class RedemptionSuccessActivity : AppCompatActivity() {

    /**
     * The extra is read lazily when the view model is first used. IntentCompat.getParcelableExtra
     * gives null when the extra is missing, and that null is passed on as the parameter.
     */
    private val viewModel: RedemptionSuccessViewModel by viewModel {
        parametersOf(IntentCompat.getParcelableExtra(intent, REDEMPTION_CONFIG, RedemptionConfig::class.java))
    }

    /**
     * The dialog now on screen, or null when none is shown; keeping it lets repeated states reuse
     * it instead of stacking new dialogs.
     */
    private var codeImageDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redemption_success)
        findViewById<View>(R.id.btn_redemption_picked_up).setOnClickListener {
            viewModel.onViewEvent(RedemptionSuccessEvent.PickedUpRewardClicked)
        }
        findViewById<View>(R.id.btn_redemption_close).setOnClickListener {
            viewModel.onViewEvent(RedemptionSuccessEvent.CloseClicked)
        }
        findViewById<View>(R.id.iv_redemption_code_image).setOnClickListener { viewModel.showDialog() }
        // lifecycleScope keeps these collectors running until the activity is destroyed, including
        // while it is stopped.
        lifecycleScope.launch { viewModel.redemptionState.collect { showState(it) } }
        lifecycleScope.launch {
            viewModel.timerState.collect {
                findViewById<TextView>(R.id.tv_redemption_timer).text = it.timerSecondsCount.secondsToCounterText()
            }
        }
        lifecycleScope.launch {
            viewModel.navigationEvents.collect {
                when (it) {
                    RedemptionSuccessDestinations.Close -> finish()
                }
            }
        }
    }

    private fun showState(state: RedemptionContentState) {
        findViewById<TextView>(R.id.tv_redemption_title).text = state.title
        ImageHelper.loadImage(state.imageUrl, findViewById<ImageView>(R.id.iv_redemption_image))
        findViewById<TextView>(R.id.tv_redemption_code).showText(state.code)
        findViewById<TextView>(R.id.tv_redemption_message).showText(state.switchPaySuccessMessage)
        findViewById<ImageView>(R.id.iv_redemption_code_image).apply {
            // With no code image URL the image is hidden, so it cannot be tapped to open the
            // dialog.
            visibility = if (state.codeImageUrl == null) View.GONE else View.VISIBLE
            state.codeImageUrl?.let { ImageHelper.loadImage(it, this) }
        }
        findViewById<View>(R.id.tv_redemption_timer).visibility = if (state.showTimer) View.VISIBLE else View.GONE
        // The expired label is the inverse of isActive: an inactive redemption shows it whatever
        // the timer says.
        findViewById<View>(R.id.tv_redemption_expired).visibility = if (state.isActive) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btn_redemption_picked_up).visibility = if (state.showActionButton) View.VISIBLE else View.GONE
        // Runs on every content state, so the dialog always follows the latest showImageCodeDialog
        // flag.
        showCodeImageDialog(state)
    }

    private fun showCodeImageDialog(state: RedemptionContentState) {
        // Closes the dialog when the flag is off or there is no image to show. Dismissing runs the
        // dismiss listener, so hideDialog is called here as well.
        if (!state.showImageCodeDialog || state.codeImageUrl == null) {
            codeImageDialog?.dismiss()
            codeImageDialog = null
        } else if (codeImageDialog == null) {
            val image = ImageView(this).also { ImageHelper.loadImage(state.codeImageUrl, it) }
            codeImageDialog = AlertDialog.Builder(this)
                .setView(image)
                .setOnDismissListener { viewModel.hideDialog() }
                .show()
        }
    }

    /**
     * Null and empty text both hide the view, so "" counts as no value.
     */
    private fun TextView.showText(value: String?) {
        text = value
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Key shared by createIntent and the view model's parameter lookup; the two must match or
         * the config arrives as null.
         */
        private const val REDEMPTION_CONFIG = "redemption_config"

        fun createIntent(context: Context, redemption: RedemptionConfig): Intent =
            Intent(context, RedemptionSuccessActivity::class.java).putExtra(REDEMPTION_CONFIG, redemption)
    }
}
