/*
 * A bottom card of point-earning triggers, shown as a DialogFragment over a screen. The card posts
 * ActionCardOpened when its view is created and ActionCardClosed when it is dismissed. Triggers
 * load into a horizontal list, and each card click goes to onCardClicked, which chooses between
 * completeProfile and openInformation. openInformation maps every trigger to an expandable card
 * and opens ExpandableListActivity. completeProfile fetches the demographics and opens
 * CompleteProfileDialog for the first unanswered required field. All subscriptions share one
 * CompositeDisposable, cleared with the view.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.isRequired
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.ExpandableListActivity
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileDialog
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggersAdapter
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/**
 * The actions card of the home tab: the ways to earn points as horizontal cards with their
 * progress. A card's information opens the expandable list of all the cards with that one open;
 * the unfinished profile card asks for the next required profile field instead. While the card is
 * shown the main screen hears that it is open, and when it goes that it is closed.
 */
class ActionsCardFragment : DialogFragment() {

    private val actionTriggersRepository: IActionTriggersRepository by inject()
    private val demographicsRepository: IDemographicsRepository by inject()
    private val mapActionTriggerToCardState: IMapActionTriggerToCardStateUseCase by inject()
    private val mapActionTriggerToExpandableCard: IMapActionTriggerToExpandableCardUseCase by inject()
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()
    private val getString: IGetStringUseCase by inject()
    private val actionCardEvents: SharedActionCardEventBus by inject()
    private val gson: Gson by inject()

    private val disposables = CompositeDisposable()
    /**
     * The last loaded list. Adapter callbacks pass a position that indexes into it, so the adapter
     * is built from this same list in the same order.
     */
    private var triggers: List<ActionTrigger> = emptyList()

    /**
     * Read lazily from the arguments that show sets. The cast fails if the fragment was made
     * without them.
     */
    private val screen by lazy {
        requireArguments().getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_actions_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.actions_title).text =
            getString(R.string.earn_points, getString(PluralWord.Points, PluralType.NonCounted()))
        view.findViewById<RecyclerView>(R.id.actions_rv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // This is paired with the ActionCardClosed posted in onDismiss.
        actionCardEvents.post(ActionCardState.ActionCardOpened)
        loadActionTriggers()
    }

    /**
     * The cards scroll sideways over the whole width of the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        // Clearing here stops any pending load from calling requireView after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        actionCardEvents.post(ActionCardState.ActionCardClosed)
    }

    private fun loadActionTriggers() {
        val status = requireView().findViewById<TextView>(R.id.actions_status)
        status.text = getString(R.string.loading)
        status.visibility = View.VISIBLE
        // The status line shows the loading text until success hides it. On failure it stays
        // visible with the mapped error message instead.
        disposables.add(
            actionTriggersRepository.getActionTriggers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe(
                    onSuccess = { loaded ->
                        triggers = loaded
                        status.visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.actions_rv).adapter = ActionTriggersAdapter(
                            loaded.map { mapActionTriggerToCardState(it) },
                            onCardClick = { onCardClicked(triggers[it]) },
                            onInformationClick = { openInformation(triggers[it]) }
                        )
                    },
                    onError = { status.text = mapThrowableToApiError(it).errorMessage }
                )
        )
    }

    private fun onCardClicked(trigger: ActionTrigger) {
        // Only an unfinished profile_complete trigger asks for a field. A finished one, like every
        // other type, opens the information list.
        if (trigger.type == PROFILE_COMPLETE && !trigger.completed) {
            completeProfile(trigger)
        } else {
            openInformation(trigger)
        }
    }

    /**
     * A trigger without information has no card, so nothing opens for it.
     */
    private fun openInformation(trigger: ActionTrigger) {
        // The mapper returns null for triggers without information. Only the clicked trigger is
        // marked as expanded.
        val cards = triggers.mapNotNull { mapActionTriggerToExpandableCard(it, isExpanded = it == trigger) }
        // No opened card means the clicked trigger had no information of its own, so nothing
        // opens.
        if (cards.none { it.isOpened }) return
        ExpandableListActivity.start(
            startingActivity = requireActivity(),
            titleText = getString(R.string.how_to_earn_points, getString(PluralWord.Points, PluralType.NonCounted())),
            screenEnum = screen,
            itemsToShow = cards
        )
    }

    /**
     * The first required field without an answer is asked for; with every one answered the
     * trigger's information is shown.
     */
    private fun completeProfile(trigger: ActionTrigger) {
        // A blank value counts as unanswered here, as well as a null one.
        disposables.add(
            demographicsRepository.getDynamicDemographics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe(
                    onSuccess = { fields ->
                        fields.firstOrNull { isRequired(it) && it.value.isNullOrBlank() }?.let { field ->
                            val activity = requireActivity()
                            // The activity is taken before dismissing, since the fragment may no
                            // longer be attached afterwards. Dismissing also posts
                            // ActionCardClosed.
                            dismiss()
                            // The field is handed to the dialog as Gson JSON, together with the
                            // analytics screen.
                            CompleteProfileDialog.show(activity, gson.toJson(field), screen)
                        } ?: openInformation(trigger)
                    },
                    onError = {
                        requireView().findViewById<TextView>(R.id.actions_status).apply {
                            text = mapThrowableToApiError(it).errorMessage
                            visibility = View.VISIBLE
                        }
                    }
                )
        )
    }

    companion object {
        private const val TAG = "ActionsCardFragment"
        private const val SCREEN_KEY = "ActionsCardFragment_Screen"
        private const val PROFILE_COMPLETE = "profile_complete"

        /**
         * Shows the actions card over the given screen; screen is what the analytics of the
         * screens it opens are recorded under.
         */
        fun show(activity: FragmentActivity, screen: AnalyticsEvent.ScreenEnum) {
            // The screen enum is stored in the arguments, where the lazy screen property reads it
            // back.
            ActionsCardFragment().apply { arguments = bundleOf(SCREEN_KEY to screen) }
                .show(activity.supportFragmentManager, TAG)
        }
    }
}
