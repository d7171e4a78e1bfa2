/*
 * Fetches a see-all list's items from its data URL, choosing the request by screen type. Posts and
 * shop posts share the SEE_ALL_POSTS cache, and activities use SEE_ALL_ACTIVITIES. Competitions go
 * through their repository. Rewards and reward categories arrive wrapped in RewardsListResponse,
 * which is cached whole and then unwrapped. Every cached entry is keyed by the URL and expires
 * after one hour.
 */
package it.quanolio.shopping.ui.rows.allList

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.ui.rows.common.ActivitiesScreen
import it.quanolio.shopping.ui.rows.common.CompetitionsScreen
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.PostsScreen
import it.quanolio.shopping.ui.rows.common.RewardCategoryScreen
import it.quanolio.shopping.ui.rows.common.RewardsScreen
import it.quanolio.shopping.ui.rows.common.ShopPostsScreen
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * The items of a see-all list from its data URL, read as the list's screen says. Each URL is
 * cached for an hour under the tag of its kind (competitions through their repository).
 */
class GetSeeAllItemsUseCase(
    private val quanolioApi: IQuanolioApi,
    private val cacheManager: ICacheManager,
    private val competitionRepository: ICompetitionRepository
) : IGetSeeAllItemsUseCase {

    override operator fun invoke(data: ListFragmentData): Single<List<RowItem>> {
        // The same URL is both the cache key and the request address.
        val url = data.dataUrls.dataUrl
        // This when is an expression over the screen type with no else branch, so a new
        // VerticalListScreen subtype needs a branch here.
        return when (data.screen) {
            is PostsScreen, is ShopPostsScreen ->
                cached(KeyTag.SEE_ALL_POSTS, url, object : TypeToken<List<RowItem.Post>>() {}.type) { quanolioApi.getAllListPosts(url) }
            is ActivitiesScreen ->
                cached(KeyTag.SEE_ALL_ACTIVITIES, url, object : TypeToken<List<RowItem.Activity>>() {}.type) { quanolioApi.getAllListActivities(url) }
            is CompetitionsScreen -> competitionRepository.getCompetitions(url).map { it }
            is RewardsScreen, is RewardCategoryScreen ->
                cacheManager.getCachedData(
                    tag = KeyTag.SEE_ALL_REWARDS,
                    key = url,
                    typeToken = RewardsListResponse::class.java,
                    expirationTime = ExpirationTime(1, TimeUnit.HOURS),
                    onFetch = { quanolioApi.getAllListRewards(url) }
                ).map { it.rewards }
        }
    }

    /**
     * The type hands the cache manager the list's element type, which a class literal cannot
     * carry. The final map widens Single<List<T>> to Single<List<RowItem>>.
     */
    private fun <T : RowItem> cached(tag: KeyTag, url: String, type: Type, onFetch: () -> Single<List<T>>): Single<List<RowItem>> =
        cacheManager.getCachedData(
            tag = tag,
            key = url,
            typeToken = type,
            expirationTime = ExpirationTime(1, TimeUnit.HOURS),
            onFetch = onFetch
        ).map { it }
}
