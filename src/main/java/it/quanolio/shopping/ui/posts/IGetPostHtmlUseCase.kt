package it.quanolio.shopping.ui.posts

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * The page of a post as HTML; onLoading runs when the request starts.
 */
interface IGetPostHtmlUseCase {
    operator fun invoke(post: RowItem.Post, onLoading: () -> Unit): Single<String>
}
