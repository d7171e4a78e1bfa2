package it.quanolio.shopping.ui.rewards.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * Hands the serialized rewards to the interactor before the pager loads them; a missing list
 * gives no pages.
 */
class RewardDetailsPresenter(
    private val serializedDetailsList: String?
) : ViperDetailsPresenter<RewardDetailsContract.View, RowItem.Reward, RewardDetailsContract.Interactor, RewardDetailsContract.Routing>() {

    override fun createInteractor() = RewardDetailsContract.Module.interactor()

    override fun createRouting() = RewardDetailsContract.Module.routing()

    override fun attachView(view: RewardDetailsContract.View) {
        interactor.setData(serializedDetailsList ?: "[]")
        super.attachView(view)
    }
}
