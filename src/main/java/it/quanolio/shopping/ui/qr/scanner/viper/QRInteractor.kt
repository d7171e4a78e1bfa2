/*
 * Checks the guest in with a scanned QR code through the consumer API. On success it first stores
 * the returned guest and invalidates cached data, then builds the result the scanner shows: the
 * title, the message with the points word filled in, and any reward as an item card. Failures are
 * turned into display text through the API error mapping. Collaborators come lazily from Koin.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Each dependency is resolved from Koin on first access.
 */
class QRInteractor : BaseRxInteractor(), QRContract.Interactor, KoinComponent {

    private val consumerApi: ConsumerApi by inject()
    private val guestRepository: IGuestRepository by inject()
    private val cacheCleaner: ICacheCleaner by inject()
    private val successMessageDecoder: ISuccessPointsMessageDecoder by inject()
    private val mapRewardToItemCard: IMapRewardToItemCardUseCase by inject()
    private val mapThrowableToApiError: IMapThrowableToApiErrorUseCase by inject()

    /**
     * As a region check-in: the returned guest is stored, the cached balance dropped, and the reward
     * lists too when the code gave a reward.
     */
    override fun attemptQRCheckIn(code: String): Single<ActionResult> =
        consumerApi.attemptQRCheckIn(QRCheckInRequest(code))
            .doOnSuccess {
                // doOnSuccess runs before map, so the guest and the caches are updated before the
                // view sees the result.
                guestRepository.setLocalGuest(it.guest)
                // The balance is dropped on every successful scan, since any check-in can change
                // it.
                cacheCleaner.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
                // Reward caches are touched only when this code granted a reward: the reward list
                // is cleared and the rows data expired.
                if (it.actionTrigger.reward != null) {
                    cacheCleaner.clearCacheByTags(KeyTag.SEE_ALL_REWARDS)
                    cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                }
            }
            .map {
                // A null server message becomes an empty text through the decoder.
                ActionResult(
                    title = it.title,
                    message = successMessageDecoder.decodeSuccessMessage(it.message),
                    reward = mapRewardToItemCard(it.actionTrigger.reward)
                )
            }

    /**
     * The message comes from the mapped API error, so the scanner shows the server's wording where
     * the mapping finds one.
     */
    override fun getErrorMessage(throwable: Throwable): String = mapThrowableToApiError(throwable).errorMessage
}
