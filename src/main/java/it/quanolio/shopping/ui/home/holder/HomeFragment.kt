/*
 * Builds the home tab from two parts: ProfileInfoFragment as a child in HOME mode, and a list of
 * rows. Rows flow one way: loadRows asks RowsViewModel for the home location of the current
 * organization. The view model's state LiveData is rendered by ListStateViews, and the rows it
 * yields are handed to RowsAdapter. The try-again button in the state views simply calls loadRows
 * again.
 */
package it.quanolio.shopping.ui.home.holder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rows.RowsAdapter
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle
import it.quanolio.shopping.ui.rows.RowsNavigator
import it.quanolio.shopping.ui.rows.RowsViewModel
import it.quanolio.shopping.ui.rows.common.ListStateViews
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The home tab: the profile header over the organization's home rows (GET rows/home/{organization id}).
 */
class HomeFragment : Fragment() {

    /**
     * Scoped to this fragment by Koin, so its state survives a configuration change and the
     * observer below gets the latest state on resubscribing.
     */
    private val rowsViewModel: RowsViewModel by viewModel()

    private val organizationRepository: IOrganizationRepository by inject()

    /**
     * Created with the fragment, not the view, so it outlives a destroyed view. Its click handlers
     * call requireActivity only when a row is tapped.
     */
    private val rowsAdapter = RowsAdapter(
        onItemClicked = { item, row -> RowsNavigator.openDetails(requireActivity(), item, row.items) },
        onSeeAllClicked = { RowsNavigator.openSeeAll(requireActivity(), it) }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a recreation the child fragment manager restores the existing ProfileInfoFragment,
        // so a fresh one is added only on first creation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.home_profile_info, ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.HOME))
                .commit()
        }
        view.findViewById<RecyclerView>(R.id.home_rows).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = rowsAdapter
        }
        view.findViewById<View>(R.id.list_state_try_again).setOnClickListener { loadRows() }
        val stateViews = ListStateViews(view)
        // Observed with viewLifecycleOwner, so an observer tied to a destroyed view is removed and
        // does not pile up. ListStateViews picks the loading, error or content views, and the
        // lambda gets the content to hand to the adapter.
        rowsViewModel.state.observe(viewLifecycleOwner) { state -> stateViews.show<Row.Items>(state) { rowsAdapter.rows = it } }
        // Runs on every view creation, so returning to this view requests the rows again.
        loadRows()
    }

    /**
     * The organization id is sent as text, and the location is always home.
     */
    private fun loadRows() =
        rowsViewModel.load(RowsDataUrlBundle(HOME_LOCATION, organizationRepository.organization?.id.toString()))

    private companion object {
        const val HOME_LOCATION = "home"
    }
}
