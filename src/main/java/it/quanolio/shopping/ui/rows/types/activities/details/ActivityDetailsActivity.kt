package it.quanolio.shopping.ui.rows.types.activities.details

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment

/**
 * Pages through the activities handed over as JSON, starting at the selected one.
 */
class ActivityDetailsActivity :
    ViperDetailsActivity<ActivityDetailsContract.View, RowItem.Activity>(),
    ActivityDetailsContract.View {

    override fun createPresenter(): ActivityDetailsPresenter =
        ActivityDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Activity> = ActivityDetailsContentFragment()

    override fun getMiddleButtonText(): String? = null

    companion object {
        /**
         * @param activityId the activity shown first
         * @param rowIdList the ids of the activities to page through
         * @param rowContent those activities as a JSON list
         */
        fun createIntent(
            context: Context,
            activityId: Int,
            rowIdList: IntArray,
            rowContent: String,
        ): Intent = serializedDetailsIntent(context, ActivityDetailsActivity::class.java, activityId, rowIdList, rowContent)
    }
}
