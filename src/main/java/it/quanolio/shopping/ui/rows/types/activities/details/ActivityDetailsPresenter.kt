/*
 * Builds the presenter of the activity details pager. It keeps the activities' JSON list given to
 * it, takes its interactor and routing from ActivityDetailsContract.Module, and passes the list on
 * when a view attaches.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * Hands the serialized activities to the interactor before the pager loads them.
 */
class ActivityDetailsPresenter(
    private val serializedDetailsList: String?
) : ViperDetailsPresenter<ActivityDetailsContract.View, RowItem.Activity, ActivityDetailsContract.Interactor, ActivityDetailsContract.Routing>() {

    override fun createInteractor() = ActivityDetailsContract.Module.interactor()

    override fun createRouting() = ActivityDetailsContract.Module.routing()

    override fun attachView(view: ActivityDetailsContract.View) {
        // A missing list becomes "[]", so setData always gets a string, and it runs before
        // super.attachView so the interactor holds the data before the base presenter goes on.
        interactor.setData(serializedDetailsList ?: "[]")
        super.attachView(view)
    }
}
