/*
 * Redeems a voucher by id through the consumer API and stores the guest that the server returns as
 * the local guest. The caller gets only completion or an error.
 */
package it.quanolio.shopping.domain.voucher

import io.reactivex.Completable
import io.reactivex.Scheduler

import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository

class RedeemVoucherUseCase(
    private val mainScheduler: Scheduler,
    private val ioScheduler: Scheduler,
    private val consumerApi: ConsumerApi,
    private val guestRepository: IGuestRepository,
) : IRedeemVoucherUseCase {

    override fun invoke(id: String): Completable {
        return consumerApi.redeemVoucher(mapOf("id" to id))
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnSuccess { guest -> guestRepository.setLocalGuest(guest) }
            .ignoreElement()
    }

}
