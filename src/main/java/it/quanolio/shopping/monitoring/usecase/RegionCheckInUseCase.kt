/*
 * Checks the guest in to a region by calling the visit endpoint with the region id and mapping the
 * response into an ActionResult. On success it first stores the returned guest, logs the earned
 * points and clears loyalty caches. These side effects run in doOnSuccess, so they happen before
 * the mapping and only when the call succeeds. A failed call reaches the subscriber without
 * touching the guest repository, the logger or the caches.
 */
package it.quanolio.shopping.monitoring.usecase

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.monitoring.Region
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

class RegionCheckInUseCase(
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner,
    private val eventLogger: IEventsLogger,
    private val successMessageDecoder: ISuccessPointsMessageDecoder,
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase
) : IRegionCheckInUseCase {

    override operator fun invoke(region: Region): Single<ActionResult> {
        // The request body is a map with the single key region_id.
        return consumerApi.visit(hashMapOf("region_id" to region.id))
                .doOnSuccess {
                    guestRepository.setLocalGuest(it.guest)

                    eventLogger.logEarnedPoints(
                            pointsAmount = it.amount,
                            totalPointsAmount = it.guest.balance.toInt(),
                            earnedPointsType = AnalyticsEvent.EarnedPointsType.REGION_VISIT,
                            entityId = region.id,
                            name = region.name
                    )

                    // clear the cached loyalty balance
                    cacheCleaner.clearCacheByTags(KeyTag.LOYALTY_BALANCE)

                    // if reward is given to user here, clear "See All Rewards" cache
                    if (it.actionTrigger?.reward != null) {
                        // The full rewards list is cleared, while the rows data is expired rather
                        // than cleared.
                        cacheCleaner.clearCacheByTags(KeyTag.SEE_ALL_REWARDS)
                        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                    }
                }
                .map {
                    // Builds the result from the response title, the message run through the
                    // success decoder, and the trigger's reward mapped into an item card.
                    ActionResult(
                        title = it.title,
                        message = successMessageDecoder.decodeSuccessMessage(it.message),
                        reward = mapRewardToItemCard(it.actionTrigger.reward)
                    )
                }
    }
}
