/*
 * Sends one follow request for a list of shop ids to the consumer API and turns the reply into an
 * ActionResult for the UI. The request runs on the io scheduler and its result is delivered on the
 * main scheduler. On success, the returned guest is stored locally and the earned points are
 * logged before the reply is mapped. When the reply carries a reward, the see-all rewards cache is
 * cleared and the home rows data is expired.
 */
package it.quanolio.shopping.domain.shop

import io.reactivex.Scheduler
import io.reactivex.Single

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

class FollowXShopsUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
    private val successMessageDecoder: ISuccessPointsMessageDecoder,
    private val eventLogger: IEventsLogger,
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase,
    private val cacheCleaner: ICacheCleaner
) : IFollowXShopsUseCase {

    /**
     * All ids go in a single map entry under "shop_id", so every shop is followed by one call. An
     * API error passes straight through the Single and skips the repository, logger and cache
     * steps.
     */
    override fun invoke(shopIds: List<Int>): Single<ActionResult> =
        consumerApi.followShops(mapOf("shop_id" to shopIds))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { response ->
                guestRepository.setLocalGuest(response.guest)
                // Logs the amount from this reply against the guest balance that came back with
                // it.
                eventLogger.logEarnedPoints(
                    response.amount,
                    response.guest.balance.toInt(),
                    AnalyticsEvent.EarnedPointsType.FOLLOW_X_SHOPS
                )
                if (response.actionTrigger?.reward != null) {
                    // Reward entries are cleared outright, while rows data is only marked expired.
                    cacheCleaner.clearCacheByTags(KeyTag.SEE_ALL_REWARDS)
                    cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                }
            }
            .map { response ->
                ActionResult(
                    title = response.title,
                    message = successMessageDecoder.decodeSuccessMessage(response.message),
                    reward = mapRewardToItemCard(response.actionTrigger.reward)
                )
            }
}
