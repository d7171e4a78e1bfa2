/*
 * Shows the profile header. Taps and view start-up are sent as UiEvents through a ReplaySubject to
 * ProfileInfoPresenter, which answers by calling setState, the display-mode setters and the tier
 * methods. The subject and the presenter are both made again for each view, in a fixed order: new
 * subject, click listeners, presenter attached, then the two start-up events. The tier last shown
 * is kept so the tier card can be opened from it.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Tier
import it.quanolio.shopping.ui.home.check_in.actions.ActionsCardFragment
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * The profile header: the guest's first name (or a greeting without it), the points balance, which
 * opens the tier card or the points screen, the tier when the guest has one, and the button that
 * opens the actions card.
 */
class ProfileInfoFragment : Fragment(), ProfileInfoContract.View {

    /**
     * Replays to late subscribers: the presenter subscribes to clicks on a background thread.
     */
    private var events = ReplaySubject.create<UiEvent>()

    /**
     * Made and attached in onViewCreated and detached in onDestroyView, so there is one presenter
     * per view.
     */
    private lateinit var presenter: ProfileInfoPresenter

    /**
     * Set only by showProfilePictureAndTier; openTierOverviewCard does nothing while it is null.
     * showProfilePicture hides the tier view but keeps this value.
     */
    private var tier: Tier? = null

    /**
     * Reads the field on every call, so after onViewCreated replaces the subject, callers get the
     * new one. A subscriber holding the old one sees no further events.
     */
    override val uiEvents: Observable<UiEvent>?
        get() = events

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.profile_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new subject for each view, so events replayed from an earlier view, such as a previous
        // OnViewCreated, do not reach the newly attached presenter.
        events = ReplaySubject.create()
        view.findViewById<View>(R.id.profile_info_points).setOnClickListener {
            events.onNext(ProfileInfoEvent.PointsInfoClicked)
        }
        view.findViewById<View>(R.id.profile_info_check_in).setOnClickListener {
            events.onNext(ProfileInfoEvent.CheckInClicked)
        }
        // Attached before the start-up events are posted. Because the subject replays, those
        // events still reach the presenter if it subscribes later on another thread.
        presenter = ProfileInfoPresenter()
        presenter.attachView(this)
        // A missing argument falls back to HOME. valueOf would throw for an unknown name, but
        // newInstance writes only enum names.
        val displayMode = arguments?.getString(DISPLAY_MODE)?.let { ProfileInfoDisplayMode.valueOf(it) } ?: ProfileInfoDisplayMode.HOME
        events.onNext(ProfileInfoEvent.OnViewCreated(displayMode))
        events.onNext(ProfileInfoEvent.LoadUserName)
    }

    override fun onDestroyView() {
        // Detached before super, while requireView still works for any last calls.
        presenter.detachView(false)
        super.onDestroyView()
    }

    /**
     * Makes the contract's Context the host activity; it throws IllegalStateException when the
     * fragment is not attached.
     */
    override fun getContext(): Context = requireActivity()

    override fun setState(state: ProfileInfoState) {
        when (state) {
            is ProfileInfoState.UserNameState -> name().text = getString(R.string.profile_info_greeting_name, state.firstName)
            // No name and a failed load show the same plain greeting; the error itself is not
            // shown.
            ProfileInfoState.NoUsernameState, is ProfileInfoState.ErrorState -> name().setText(R.string.profile_info_greeting)
            is ProfileInfoState.PointCountState -> requireView().findViewById<TextView>(R.id.profile_info_points).text =
                getString(R.string.profile_info_points, state.balance, Plural.points(PluralType.Counted(state.balance)))
            // The ways to earn points: the actions card.
            ProfileInfoState.GetPointsState -> ActionsCardFragment.show(requireActivity(), AnalyticsEvent.ScreenEnum.HOME)
        }
    }

    override fun openTierOverviewCard() {
        // No stored tier means no dialog.
        val tier = tier ?: return
        // The dialog is built from the stored tier, with its progress and goal as the format
        // arguments.
        AlertDialog.Builder(requireActivity())
            .setTitle(tier.name)
            .setMessage(getString(R.string.profile_info_tier_progress, tier.progress, tier.goal))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Display mode only changes the greeting's visibility; the points and tier views are left as
     * they are.
     */
    override fun setHomeDisplayMode() {
        name().visibility = View.VISIBLE
    }

    /**
     * The loyalty tab shows the points and the tier without the greeting.
     */
    override fun setLoyaltyDisplayMode() {
        // The greeting is hidden, not removed, so setHomeDisplayMode can show it again.
        name().visibility = View.GONE
    }

    override fun showProfilePictureAndTier(tier: Tier) {
        // Stored first so a later tap on the points can open the tier card with this tier.
        this.tier = tier
        requireView().findViewById<TextView>(R.id.profile_info_tier).apply {
            text = tier.name
            visibility = View.VISIBLE
        }
    }

    override fun showProfilePicture() {
        // Only the tier view is hidden; the stored tier stays.
        requireView().findViewById<View>(R.id.profile_info_tier).visibility = View.GONE
    }

    /**
     * Looked up on every call through requireView, so calling it before onCreateView or after
     * onDestroyView throws IllegalStateException.
     */
    private fun name() = requireView().findViewById<TextView>(R.id.profile_info_name)

    companion object {
        private const val DISPLAY_MODE = "display_mode"

        fun newInstance(displayMode: ProfileInfoDisplayMode) = ProfileInfoFragment().apply {
            // The mode is stored by its enum name and read back with valueOf in onViewCreated.
            arguments = Bundle().apply { putString(DISPLAY_MODE, displayMode.name) }
        }
    }
}
