/*
 * Draws one reward page from view-model state and sends every user action to the view model as a
 * RewardDetailsContentEvent. The pager supplies the reward through updateUI, which becomes a
 * DataLoaded event. The view model answers with content state, dialogs state, a snack-bar queue
 * and navigation events, each observed for the view's lifetime. Dialogs are driven only by state:
 * each delegate is told to show its dialog or Dismissed, and their button callbacks return as
 * events. A RedemptionSuccess destination opens RedemptionSuccessActivity with the redemption it
 * carries.
 */
package it.quanolio.shopping.ui.rewards.details.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.NumberInputDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.delegate.SnackBarDelegate
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.redemption.RedemptionSuccessActivity
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One reward of the details pager: its picture, cost and texts, and the redeem slider, whose
 * swipe starts the redemption that the view model runs.
 */
class RewardDetailsContentFragment : DetailsContentFragment<RowItem.Reward>() {

    private val viewModel: RewardDetailsContentViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reward_details_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegates are created for each view, so they hold this view's context and are made
        // again when the view is recreated.
        val alertDialogDelegate = AlertDialogDelegate(requireContext()) { dialogType, buttonType ->
            viewModel.onViewEvent(RewardDetailsContentEvent.AlertDialogButtonClicked(dialogType, buttonType))
        }
        val numberInputDialogDelegate = NumberInputDialogDelegate(requireContext()) { dialogType, buttonType, input ->
            viewModel.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(dialogType, buttonType, input))
        }
        val progressDialogDelegate = ProgressDialogDelegate(requireContext())
        val snackBarDelegate = SnackBarDelegate(requireActivity()) {
            viewModel.onViewEvent(RewardDetailsContentEvent.SnackBarDismissed(it))
        }
        // A click on the redeem button sends SwipeDone; what follows, such as an input dialog or
        // progress, comes back through dialogsLiveData.
        view.findViewById<Button>(R.id.btn_reward_redeem).setOnClickListener {
            viewModel.onViewEvent(RewardDetailsContentEvent.SwipeDone)
        }
        viewModel.contentLiveData.observe(viewLifecycleOwner) { showContent(view, it) }
        viewModel.dialogsLiveData.observe(viewLifecycleOwner) {
            // A null entry maps to Dismissed, so each delegate gets a state on every emission and
            // any dialog missing from the new state is closed. With
            // RewardDetailsDialogsState.noDialogs, all three are dismissed.
            alertDialogDelegate.handleDialogsState(it.alert ?: Dismissed)
            numberInputDialogDelegate.handleDialogsState(it.numberInput ?: Dismissed)
            progressDialogDelegate.handleDialogsState(it.progress ?: Dismissed)
        }
        viewModel.snackBarsQueueLiveData.observe(viewLifecycleOwner) { snackBarDelegate.handleSnackBarQueue(it) }
        // The view's lifecycle scope ends this collector when the view is destroyed, so a
        // recreated view starts its own collector and no destination opens an activity for a dead
        // view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigationEvents.collect { destination ->
                when (destination) {
                    is RedemptionSuccess ->
                        startActivity(RedemptionSuccessActivity.createIntent(requireContext(), destination.redemption))
                }
            }
        }
    }

    override fun updateUI(dataObject: RowItem.Reward) {
        // The reward is not drawn here: it goes to the view model, whose contentLiveData then
        // drives showContent.
        viewModel.onViewEvent(RewardDetailsContentEvent.DataLoaded(dataObject))
    }

    private fun showContent(view: View, state: RewardDetailsContentState) {
        // A null imageUrl leaves the image view as it was, so an earlier picture stays.
        state.imageUrl?.let { ImageHelper.loadImage(it, view.findViewById<ImageView>(R.id.iv_reward_image)) }
        view.findViewById<View>(R.id.tv_reward_exclusive).visibility = if (state.isExclusive) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_reward_name).text = state.name
        view.findViewById<TextView>(R.id.tv_reward_cost).apply {
            text = state.costState.text
            // costTextColorRes is a color resource id, resolved against the fragment's context.
            setTextColor(ContextCompat.getColor(requireContext(), state.costState.costTextColorRes))
            alpha = state.costState.costTextAlpha
        }
        // The info bar is hidden when its config is null, and its icon and text are set only when
        // a config is present.
        view.findViewById<View>(R.id.ll_reward_info).visibility = if (state.infoBarConfig != null) View.VISIBLE else View.GONE
        state.infoBarConfig?.let {
            view.findViewById<ImageView>(R.id.iv_reward_info_icon).setImageResource(it.iconRes)
            view.findViewById<TextView>(R.id.tv_reward_info).text = it.infoText
        }
        view.findViewById<TextView>(R.id.tv_reward_warning).showText(state.warning)
        view.findViewById<TextView>(R.id.tv_reward_description).text = state.description
        view.findViewById<TextView>(R.id.tv_reward_help).showText(state.helpText)
        // Text, background and enabled state all come from swipeButtonState. A disabled button
        // gets no clicks, so no SwipeDone is sent while isEnabled is false.
        view.findViewById<Button>(R.id.btn_reward_redeem).apply {
            text = state.swipeButtonState.text
            setBackgroundResource(state.swipeButtonState.backgroundRes)
            isEnabled = state.swipeButtonState.isEnabled
        }
    }

    /**
     * Null or empty hides the view, so warning and helpText of "" are treated as absent.
     */
    private fun TextView.showText(value: String?) {
        text = value
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
