package it.quanolio.shopping.ui.posts

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.IQuanolioApi

/**
 * Loads posts/{id}.html from the server on the io scheduler; onLoading runs on the subscribing
 * thread, before the request.
 */
class GetPostHtmlUseCase(
    private val ioScheduler: Scheduler,
    private val quanolioApi: IQuanolioApi,
) : IGetPostHtmlUseCase {
    override fun invoke(post: RowItem.Post, onLoading: () -> Unit): Single<String> =
        quanolioApi.getPostHtml(post.id)
            .map { it.string() }
            .subscribeOn(ioScheduler)
            .doOnSubscribe { onLoading() }
}
