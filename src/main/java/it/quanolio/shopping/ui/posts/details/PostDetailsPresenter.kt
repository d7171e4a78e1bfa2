/*
 * Feeds the posts from the intent to the interactor before the base presenter's attach runs.
 */
package it.quanolio.shopping.ui.posts.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

/**
 * Hands the serialized posts to the interactor before the pager loads them.
 */
class PostDetailsPresenter(
    private val serializedDetailsList: String?
) : ViperDetailsPresenter<PostDetailsContract.View, RowItem.Post, PostDetailsContract.Interactor, PostDetailsContract.Routing>() {

    override fun createInteractor() = PostDetailsContract.Module.interactor()

    override fun createRouting() = PostDetailsContract.Module.routing()

    /**
     * setData runs before super.attachView so the posts exist when the base presenter sets up its
     * items; a missing extra becomes an empty JSON list.
     */
    override fun attachView(view: PostDetailsContract.View) {
        interactor.setData(serializedDetailsList ?: "[]")
        super.attachView(view)
    }
}
