package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rewards.details.content.RewardDetailsContentFragment

@StabilityInferred(parameters = 0)
class RewardDetailsActivity :
    ViperDetailsActivity<RewardDetailsContract.View, RowItem.Reward>(),
    RewardDetailsContract.View {

    override fun createPresenter(): RewardDetailsPresenter {
        // Null when the activity was started without going through createIntent, since only
        // createIntent sets this extra.
        val serializedDetailsList = intent.getStringExtra(SERIALIZED_DETAILS_LIST)
        return RewardDetailsPresenter(serializedDetailsList)
    }

    override fun createContentFragment(): DetailsContentFragment<RowItem.Reward> {
        return RewardDetailsContentFragment()
    }

    /**
     * Null means no middle button label; the interactor also reports shouldShowMiddleButton as
     * false.
     */
    override fun getMiddleButtonText(): String? = null

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        /**
         * Creates an intent to launch this activity.
         *
         * @param context
         *  The context to create the intent from.
         * @param selectedObjectId
         *  The id of the item that was selected from the list.
         * @param idsToLoad
         *  An array containing the ids of the items to load data.
         * @param allItemsSerialized
         *  The serialized list of all the items.
         */
        fun createIntent(
            context: Context,
            selectedObjectId: Int,
            idsToLoad: IntArray,
            allItemsSerialized: String,
        ): Intent {
            val intent = Intent(context, RewardDetailsActivity::class.java)
            // These two keys are plain literals, so whatever reads them must use the exact same
            // spelling.
            intent.putExtra("selectedObjectId", selectedObjectId)
            intent.putExtra("detailsObjectsIds", idsToLoad)
            // The whole serialized list travels in the extras, so a large list grows the intent's
            // transaction size.
            intent.putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)
            return intent
        }
    }
}
