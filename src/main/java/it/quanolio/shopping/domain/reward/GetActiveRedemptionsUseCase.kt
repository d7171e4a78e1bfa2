/*
 * Builds the cards of the guest's pending redemptions. The list from IQuanolioApi is flattened,
 * and for each redemption the reward is fetched through IGetRewardByIdUseCase and merged into a
 * RedemptionConfig. concatMapSingle fetches the rewards one at a time and keeps the server's
 * order. A single failed fetch fails the whole Single, and an empty list gives an empty result.
 */
package it.quanolio.shopping.domain.reward

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.redemption.RedemptionConfig

/**
 * The timer counts from created_at. For example, with a 15-minute redemptionTimer and a redemption
 * made 300 s ago, it is 900 − 300 = 600 s. It goes negative once the time has run out, and it is
 * null when no organization or timer is stored.
 */
class GetActiveRedemptionsUseCase(
    private val api: IQuanolioApi,
    private val getRewardById: IGetRewardByIdUseCase,
    private val organizationRepository: IOrganizationRepository,
) : IGetActiveRedemptionsUseCase {

    /**
     * The guest's redemptions still waiting to be picked up (GET redemptions/active), each with its
     * reward's picture and the seconds left of the organization's redemption timer.
     */
    override fun invoke(): Single<List<RedemptionConfig>> =
        api.activeRedemptions()
            .flattenAsObservable { it }
            .concatMapSingle { redemption ->
                getRewardById(redemption.reward_id).map { reward ->
                    RedemptionConfig(
                        id = redemption.id,
                        title = redemption.title ?: reward.name,
                        subtitle = reward.description,
                        imageUrl = reward.thumbnail.urls?.mobile ?: "",
                        imageRatio = reward.thumbnail.width.toFloat() / reward.thumbnail.height,
                        timer = organizationRepository.getOrganization()?.redemptionTimer?.let { minutes ->
                            (minutes * 60 - (System.currentTimeMillis() - redemption.created_at.time) / 1000).toInt()
                        },
                        code = redemption.code ?: reward.codeText,
                        codeImageUrl = reward.codeImage?.urls?.mobile,
                        codeImageRatio = reward.codeImage?.let { it.width.toFloat() / it.height },
                    )
                }
            }
            .toList()
}
