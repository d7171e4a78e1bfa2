/*
 * Serves as the View of the rewards module. It creates its own RewardsPresenter, attaches it when
 * the view is created, passes on onResume and onPause, and detaches it when the view is destroyed.
 * The presenter picks between showSignInUp, which hides the content and adds a
 * RewardsSignInUpFragment as a child, and the balance and rewards calls, which remove that child
 * and show the content. An ActiveRedemptionCardViewModel, observing the view's lifecycle, fills
 * the active-redemption label, and its navigation event opens RedemptionSuccessActivity.
 */
package it.quanolio.shopping.ui.rewards.viper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.TrackingFragment
import it.quanolio.shopping.ui.redemption.RedemptionSuccessActivity
import it.quanolio.shopping.ui.redemption.card.ActiveRedemptionCardViewModel
import it.quanolio.shopping.ui.redemption.card.ActiveRedemptionDestinations
import it.quanolio.shopping.ui.redemption.card.ActiveRedemptionEvent
import it.quanolio.shopping.ui.rewards.RewardsSignInUpFragment
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The rewards tab of the main screen.
 */
class RewardsFragment : TrackingFragment(), RewardsContract.View {

    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.PRIZES

    /**
     * Created with the fragment, not with its view, so the same presenter is attached again to
     * each new view.
     */
    private val presenter = RewardsPresenter()

    private val activeRedemptionCard: ActiveRedemptionCardViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rewards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_rewards).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<View>(R.id.btn_rewards_wallet).setOnClickListener { presenter.onWalletClicked() }
        view.findViewById<TextView>(R.id.tv_active_redemption).apply {
            setOnClickListener { activeRedemptionCard.onViewEvent(ActiveRedemptionEvent.CardClicked) }
            // Each card state shows the label and replaces its text with the state's message.
            activeRedemptionCard.activeRedemptionState.observe(viewLifecycleOwner) {
                visibility = View.VISIBLE
                text = it.message
            }
        }
        // Registered on the view's lifecycle, not the fragment's, so the card view model follows
        // each view's creation and destruction.
        viewLifecycleOwner.lifecycle.addObserver(activeRedemptionCard)
        viewLifecycleOwner.lifecycleScope.launch {
            activeRedemptionCard.navigationEvents.collect {
                when (it) {
                    is ActiveRedemptionDestinations.RedemptionConfirmation ->
                        startActivity(RedemptionSuccessActivity.createIntent(requireContext(), it.redemption))
                }
            }
        }
        // Attached before onResume, which is where the presenter starts its work, so every show
        // call has a view to reach.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        // Stops the presenter's subscriptions before the fragment pauses, so no update arrives for
        // a paused screen.
        presenter.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView, while the view still exists.
        presenter.detachView(false)
        super.onDestroyView()
    }

    override fun showSignInUp() {
        requireView().findViewById<View>(R.id.ll_rewards_content).visibility = View.GONE
        // Adds the sign-in fragment only if the container is empty, so repeated resumes while
        // signed out do not stack copies.
        if (childFragmentManager.findFragmentById(R.id.rewards_sign_in_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.rewards_sign_in_container, RewardsSignInUpFragment())
                .commit()
        }
    }

    override fun showBalance(balance: Int) {
        // Both showBalance and showRewards call showContent, so whichever arrives first removes
        // the sign-in gate.
        showContent()
        requireView().findViewById<TextView>(R.id.tv_rewards_points).text =
            getString(R.string.rewards_balance, balance, Plural.points(PluralType.Counted(balance)))
    }

    override fun showVouchersCount(count: Int) {
        requireView().findViewById<TextView>(R.id.btn_rewards_wallet).text = getString(R.string.rewards_wallet, count)
    }

    override fun showRewards(category: RewardCategoryModel) {
        showContent()
        // A successful load hides any error shown earlier.
        requireView().findViewById<View>(R.id.tv_rewards_error).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_rewards_category_title).text = category.title
        // A new adapter is built on each call, since RewardsAdapter's list is fixed.
        requireView().findViewById<RecyclerView>(R.id.rv_rewards).adapter =
            RewardsAdapter(category.rewards) { presenter.onRewardClicked(it) }
    }

    override fun showError(message: String) {
        requireView().findViewById<TextView>(R.id.tv_rewards_error).apply {
            // The error is shown next to the content; only a later showRewards hides it.
            visibility = View.VISIBLE
            text = message
        }
    }

    /**
     * Replaces the sign-in gate, which a guest who signed in elsewhere may still have here.
     */
    private fun showContent() {
        requireView().findViewById<View>(R.id.ll_rewards_content).visibility = View.VISIBLE
        // Does nothing when the container has no child, so it can run on every balance and rewards
        // update.
        childFragmentManager.findFragmentById(R.id.rewards_sign_in_container)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
    }
}
