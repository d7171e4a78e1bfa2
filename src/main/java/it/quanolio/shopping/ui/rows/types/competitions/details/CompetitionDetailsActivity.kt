package it.quanolio.shopping.ui.rows.types.competitions.details

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment

/**
 * Pages through the competitions handed over as JSON, starting at the selected one.
 */
class CompetitionDetailsActivity :
    ViperDetailsActivity<CompetitionDetailsContract.View, RowItem.Competition>(),
    CompetitionDetailsContract.View {

    override fun createPresenter(): CompetitionDetailsPresenter =
        CompetitionDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Competition> = CompetitionDetailsContentFragment()

    override fun getMiddleButtonText(): String? = null

    companion object {
        /**
         * @param competitionId the competition shown first
         * @param rowIdList the ids of the competitions to page through
         * @param rowContent those competitions as a JSON list
         */
        fun createIntent(
            context: Context,
            competitionId: Int,
            rowIdList: IntArray,
            rowContent: String,
        ): Intent = serializedDetailsIntent(context, CompetitionDetailsActivity::class.java, competitionId, rowIdList, rowContent)
    }
}
