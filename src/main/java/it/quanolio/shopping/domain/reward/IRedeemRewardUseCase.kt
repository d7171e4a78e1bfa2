/*
 * Redeems a reward through the given request type and emits the server's redemption response once.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.domain.reward.model.RedemptionRequestType
import it.quanolio.shopping.domain.reward.model.RedemptionResponse

interface IRedeemRewardUseCase {
    operator fun invoke(requestType: RedemptionRequestType): Single<RedemptionResponse>
}
