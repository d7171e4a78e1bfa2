/*
 * Shows one competition on a details page and lets the guest take part in it. updateUI fills the
 * layout from a RowItem.Competition and wires the button. A tap disables the button and runs the
 * injected participation use case. Back on the main thread, the page is redrawn with
 * hasParticipated set to true, or with the original data plus an error dialog whose text comes
 * from the error-mapping use case. Pending calls sit in one CompositeDisposable that is cleared
 * with the view.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.setHtmlText
import org.koin.android.ext.android.inject

/**
 * One competition: name, end date, description and the button to take part, disabled once the
 * guest takes part.
 */
class CompetitionDetailsContentFragment : DetailsContentFragment<RowItem.Competition>() {

    private val participateCompetition: IParticipateCompetitionUseCase by inject()
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()

    private val subscriptions = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_competition_details_content, container, false)

    override fun onDestroyView() {
        // Clearing cancels a call still running, so its callbacks cannot touch the destroyed view,
        // and the container stays usable for a new view.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun updateUI(dataObject: RowItem.Competition) {
        // Nothing is drawn when there is no view, such as before onCreateView or after
        // onDestroyView.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_competition_name).text = dataObject.name
        view.findViewById<TextView>(R.id.tv_competition_expires).text =
            getString(R.string.competition_expires, dataObject.expires)
        view.findViewById<TextView>(R.id.tv_competition_description).setHtmlText(dataObject.description)
        view.findViewById<Button>(R.id.btn_competition_participate).apply {
            isEnabled = !dataObject.hasParticipated
            text = getString(if (dataObject.hasParticipated) R.string.competition_participating else R.string.competition_participate)
            setOnClickListener { participate(dataObject) }
        }
    }

    private fun participate(competition: RowItem.Competition) {
        // Disabled at once so a second tap cannot start another call while the first runs; on
        // failure updateUI enables it again, since hasParticipated is still false.
        view?.findViewById<Button>(R.id.btn_competition_participate)?.isEnabled = false
        // Success redraws from a copy, so the competition object passed in is unchanged and a
        // later updateUI with it would show the button enabled again.
        subscriptions.add(
            participateCompetition(competition)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateUI(competition.copy(hasParticipated = true)) }, { error ->
                    updateUI(competition)
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.error_occurred)
                        .setMessage(mapThrowableToApiError(error).errorMessage)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                })
        )
    }
}
