/*
 * Signs the guest up for an activity on the io scheduler. It stores the guest that the API
 * returns, invalidates cached data, and emits a copy of the given activity marked as already
 * signed up.
 */
package it.quanolio.shopping.domain.activity

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository

class SignUpForActivityUseCase(
    private val ioScheduler: Scheduler,
    private val quanolioApi: IQuanolioApi,
    private val guestRepository: IGuestRepository,
    private val cacheCleaner: ICacheCleaner
) : ISignUpForActivityUseCase {

    override operator fun invoke(event: RowItem.Activity): Single<RowItem.Activity> {
        return quanolioApi.signUpForActivity(event.id)
            .subscribeOn(ioScheduler)
            .doOnSuccess {
                guestRepository.setLocalGuest(guest = it)
                cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                cacheCleaner.clearCacheByTags(
                    KeyTag.SEE_ALL_REWARDS,
                    KeyTag.SEE_ALL_ACTIVITIES
                )
            }
            .map { event.copy(isAlreadySignedUp = true) }
    }
}
