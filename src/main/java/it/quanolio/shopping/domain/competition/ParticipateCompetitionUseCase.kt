/*
 * Sends a participation request for a competition on the io scheduler. On success it stores the
 * returned guest locally and invalidates cached data, exposing only completion to callers.
 */
package it.quanolio.shopping.domain.competition

import io.reactivex.Scheduler
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.ICompetitionRepository
import it.quanolio.shopping.repository.IGuestRepository

class ParticipateCompetitionUseCase(
    private val ioScheduler: Scheduler,
    private val competitionRepository: ICompetitionRepository,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner
) : IParticipateCompetitionUseCase {

    override operator fun invoke(competition: RowItem.Competition) = competitionRepository.participate(competition.id)
        .subscribeOn(ioScheduler)
        .doOnSuccess {
            guestRepository.setLocalGuest(it)
            cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
            // Rows data is only marked expired, while the see-all reward and competition caches
            // are cleared outright; both steps run after the new guest is stored.
            cacheCleaner.clearCacheByTags(KeyTag.SEE_ALL_REWARDS, KeyTag.SEE_ALL_COMPETITIONS)
        }
        .ignoreElement()!!
}
