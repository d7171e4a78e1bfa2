/*
 * Sends a single demographic field to the repository on the IO scheduler, then applies side
 * effects on the main scheduler before turning the response into an ActionResult. The side effects
 * run in a fixed order. First the returned guest replaces the local guest. Then the earned points
 * are logged as profile completion. Finally, reward-related caches are invalidated when the
 * response carries a reward. The mapping runs after these effects, so subscribers see local state
 * that is already updated.
 */
package it.quanolio.shopping.domain.demographics

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

@StabilityInferred(parameters = 0)
class UpdateDemographicsItemUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val guestRepository: IGuestRepository,
    private val demographicsRepository: IDemographicsRepository,
    private val successMessageDecoder: ISuccessPointsMessageDecoder,
    private val eventLogger: IEventsLogger,
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase,
    private val cacheCleaner: ICacheCleaner,
) : IUpdateDemographicsItemUseCase {
    /**
     * Both schedulers are injected, and because observeOn comes before them, doOnSuccess and map
     * run on mainScheduler.
     */
    override operator fun invoke(field: DynamicField): Single<ActionResult> =
        demographicsRepository.sendSingleDemographic(field)
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { guestResponse ->
                guestRepository.setLocalGuest(guestResponse.guest)

                // The total comes from the balance of the guest in this same response, which was
                // stored locally just before.
                eventLogger.logEarnedPoints(
                    pointsAmount = guestResponse.amount,
                    totalPointsAmount = guestResponse.guest.balance.toInt(),
                    earnedPointsType = AnalyticsEvent.EarnedPointsType.PROFILE_COMPLETE
                )

                // The caches are touched only when a reward is present. The rewards list cache is
                // cleared, while the rows data is only expired.
                if (guestResponse.actionTrigger?.reward != null) {
                    cacheCleaner.clearCacheByTags(KeyTag.SEE_ALL_REWARDS)
                    cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                }
            }
            .map {
                // The title is copied as is, while the message first goes through the success
                // decoder.
                ActionResult(
                    title = it.title,
                    message = successMessageDecoder.decodeSuccessMessage(it.message),
                    reward = mapRewardToItemCard(it.actionTrigger.reward)
                )
            }
}
