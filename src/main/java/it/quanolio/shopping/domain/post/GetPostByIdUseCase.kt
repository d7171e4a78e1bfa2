/*
 * Loads a post by id through the cache manager. The manager is given the post-details tag, a
 * per-post key, a one-hour expiration and a lambda that fetches the post from the API.
 */
package it.quanolio.shopping.domain.post

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class GetPostByIdUseCase(
    private val quanolioApi: IQuanolioApi,
    private val cacheManager: ICacheManager,
) : IGetPostByIdUseCase {
    /**
     * This type is built once per instance; the anonymous TypeToken subclass captures RowItem.Post
     * so the type can be handed to the cache manager on each lookup.
     */
    private val typeToken: Type = object : TypeToken<RowItem.Post>() {}.type

    override fun invoke(id: Int): Single<RowItem.Post> =
        cacheManager.getCachedData(
            tag = KeyTag.POST_DETAILS,
            key = "$POST_PREFIX$id",
            typeToken = typeToken,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
        ) {
            quanolioApi.getPost(id, "")
        }

    companion object {
        /**
         * The prefix is joined with the id to form the cache key, so id 42 becomes
         * post_details_42.
         */
        const val POST_PREFIX = "post_details_"
    }
}
