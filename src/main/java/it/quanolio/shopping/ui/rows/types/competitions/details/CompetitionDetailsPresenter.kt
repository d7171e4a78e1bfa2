/*
 * Creates the competition details presenter around the JSON list from the activity. It gets its
 * interactor and routing from CompetitionDetailsContract.Module and gives the list to the
 * interactor when a view attaches.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * Hands the serialized competitions to the interactor before the pager loads them.
 */
class CompetitionDetailsPresenter(
    private val serializedDetailsList: String?
) : ViperDetailsPresenter<CompetitionDetailsContract.View, RowItem.Competition, CompetitionDetailsContract.Interactor, CompetitionDetailsContract.Routing>() {

    override fun createInteractor() = CompetitionDetailsContract.Module.interactor()

    override fun createRouting() = CompetitionDetailsContract.Module.routing()

    override fun attachView(view: CompetitionDetailsContract.View) {
        // The contract needs setData before setupDataObjects, hence before super.attachView; a
        // null list becomes "[]".
        interactor.setData(serializedDetailsList ?: "[]")
        super.attachView(view)
    }
}
