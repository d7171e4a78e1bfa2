package it.quanolio.shopping.ui.posts.details

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.posts.PostWebviewFragment

/**
 * Pages through the posts handed over as JSON, starting at the selected one.
 */
class PostDetailsActivity :
    ViperDetailsActivity<PostDetailsContract.View, RowItem.Post>(),
    PostDetailsContract.View {

    override fun createPresenter(): PostDetailsPresenter =
        PostDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))

    override fun createContentFragment(): DetailsContentFragment<RowItem.Post> = PostWebviewFragment()

    override fun getMiddleButtonText(): String? = null

    companion object {
        /**
         * @param postId the post shown first
         * @param rowIdList the ids of the posts to page through
         * @param rowContent those posts as a JSON list
         */
        fun createIntent(
            context: Context,
            postId: Int,
            rowIdList: IntArray,
            rowContent: String,
        ): Intent = serializedDetailsIntent(context, PostDetailsActivity::class.java, postId, rowIdList, rowContent)
    }
}
