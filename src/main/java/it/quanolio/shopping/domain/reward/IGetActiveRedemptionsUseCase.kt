/*
 * The guest's pending redemptions as display configs, emitted once as a list.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.ui.redemption.RedemptionConfig

interface IGetActiveRedemptionsUseCase {
    operator fun invoke(): Single<List<RedemptionConfig>>
}
