/*
 * Redeems a reward by posting a request body built from the request type to the API, subscribing
 * on the IO scheduler. On success it updates cached reward data, logs the spent points, records
 * the spend with the guest repository and plays the redeem sound. The response is then mapped to a
 * success, carrying a SwitchPay message only when one is non-blank. Any failure in the request,
 * the side effects or the mapping becomes an error response instead of reaching subscribers as an
 * error.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Scheduler
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.common.sound.IPlayRedeemRewardSound
import it.quanolio.shopping.domain.common.usecase.balance.IGetBalanceUseCase
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType.Playground
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType.Regular
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType.SwitchPay
import it.quanolio.shopping.domain.reward.model.RedemptionResponse
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.rewards.details.content.IGetRedemptionErrorMessageUseCase
import it.quanolio.shopping.ui.rewards.details.content.IGetSwitchPayMessageUseCase
import it.quanolio.shopping.util.events.IEventsLogger

class RedeemRewardUseCase(
    private val ioScheduler: Scheduler,
    private val api: IQuanolioApi,
    private val cacheCleaner: ICacheCleaner,
    private val eventLogger: IEventsLogger,
    private val guestRepository: IGuestRepository,
    private val getBalanceUseCase: IGetBalanceUseCase,
    private val getRedemptionErrorMessageUseCase: IGetRedemptionErrorMessageUseCase,
    private val getSwitchPayMessageUseCase: IGetSwitchPayMessageUseCase,
    private val playRedeemRewardSound: IPlayRedeemRewardSound
    ) : IRedeemRewardUseCase {

    override fun invoke(requestType: RedemptionRequestType): Single<RedemptionResponse> {

        // Only Playground sends a code; Regular and SwitchPay send just the reward id, so their
        // code stays null.
        fun toRequestBody(type: RedemptionRequestType): RedemptionRequestBody =
            when (type) {
                is Playground ->
                    RedemptionRequestBody(
                        rewardId = type.reward.id,
                        code = type.vendingMachineCode
                    )
                is Regular ->
                    RedemptionRequestBody(rewardId = type.reward.id)
                is SwitchPay ->
                    RedemptionRequestBody(rewardId = type.reward.id)
            }

        // The body is built right away when invoke is called, but subscribeOn makes the POST
        // itself run on ioScheduler.
        return api.redemptionsPost(toRequestBody(requestType))
            .subscribeOn(ioScheduler)
            // After a successful redemption, expire and clear the cached reward data.
            .doOnSuccess {
                cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                cacheCleaner
                    .clearCacheByTags(KeyTag.SEE_ALL_REWARDS, KeyTag.SEE_ALL_COMPETITIONS)

                // The balance is read before markPointsSpent below runs, so the log gets whatever
                // the balance use case reports before this spend is recorded.
                eventLogger.logSpentPoints(
                    currentPoints = getBalanceUseCase.invoke(),
                    pointsSpent = it.cost,
                    rewardId = requestType.reward.id,
                    rewardName = requestType.reward.name
                )
                // The amount comes from the response's cost, not from the reward, so the server's
                // figure is what gets recorded.
                guestRepository.markPointsSpent(it.cost)
                playRedeemRewardSound.invoke()
            }
            .map<RedemptionResponse> {
                // Playground and Regular redemptions always get a success with no message.
                return@map when (requestType) {
                    is Playground,
                    is Regular -> RedemptionResponse.RedemptionSuccess()
                    is SwitchPay -> {
                        val successMessage =
                            getSwitchPayMessageUseCase.invoke(requestType.reward.limits)
                        // A blank message such as "" or "  " falls back to a success whose message
                        // is null.
                        if (successMessage.isNotBlank()) {
                            RedemptionResponse.RedemptionSuccess(successMessage)
                        } else RedemptionResponse.RedemptionSuccess()
                    }
                }
            }
            .onErrorReturn {
                // Errors from the request, doOnSuccess or map all end here, so subscribers get a
                // RedemptionError with the title and message built for that throwable.
                getRedemptionErrorMessageUseCase
                    .invoke(throwable = it)
                    .let { errorMessages ->
                        RedemptionResponse.RedemptionError(
                            errorTitle = errorMessages.title,
                            errorMessage = errorMessages.message
                        )
                    }
            }
    }
}
