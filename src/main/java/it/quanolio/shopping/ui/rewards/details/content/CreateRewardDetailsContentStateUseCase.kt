/*
 * Builds the RewardDetailsContentState that the content screen renders from a reward and a
 * redeemed flag, with private helpers filling each part. Cost styling and the slider's text,
 * background and enablement depend on isExclusive, userCanRedeem and isRedeemed. When the user
 * cannot redeem, the warning becomes the reward's error message with a points word filled in.
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import it.quanolio.shopping.util.widgets.isTimeLimited

import java.util.regex.Pattern

@StabilityInferred(parameters = 0)
class CreateRewardDetailsContentStateUseCase(
    private val getString: IGetStringUseCase,
) : ICreateRewardDetailsContentStateUseCase {

    override operator fun invoke(
        reward: RowItem.Reward,
        isRedeemed: Boolean,
    ) = RewardDetailsContentState(
        imageUrl = reward.thumbnail.urls?.mobile,
        isExclusive = reward.isExclusive,
        name = reward.name,
        costState = prepareCostState(reward),
        infoBarConfig = getRewardInfoConfig(reward),
        warning = getRewardWarning(reward),
        description = reward.description,
        helpText = reward.helpText,
        swipeButtonState = prepareButtonState(reward, isRedeemed)
    )

    /**
     * Returns null for empty info, so there is no info bar. Otherwise it picks the time icon for
     * time-limited rewards and the amount icon for the rest.
     */
    private fun getRewardInfoConfig(reward: RowItem.Reward): InfoBarConfig? {
        return reward.info
            .takeIf { it.isNotEmpty() }
            ?.let {
                InfoBarConfig(
                    if (reward.isTimeLimited()) R.drawable.icon_time_large
                    else R.drawable.icon_amount_large,
                    it
                )
            }
    }

    /**
     * Example: a non-exclusive reward costing 250 that the user cannot redeem yields text "250",
     * black colour and alpha 0.3.
     */
    private fun prepareCostState(reward: RowItem.Reward) = CostState(
        text = reward.cost.toString(),
        costTextColorRes = if (reward.isExclusive) R.color.goldish_colour else R.color.black,
        costTextAlpha = if (reward.userCanRedeem) 1f else .3f
    )

    private fun prepareButtonState(
        reward: RowItem.Reward,
        isRedeemed: Boolean,
    ) = RedeemSliderState(
        text = when {
            // isRedeemed is checked first, so an already redeemed reward shows the redeemed text
            // even while userCanRedeem is true.
            isRedeemed -> getString(R.string.prize_redeemed)
            reward.userCanRedeem -> getString(R.string.redeem)
            else -> getString(R.string.cant_redeem)
        },
        backgroundRes = when {
            // The disabled shape takes priority over the gold exclusive shape. The slider is
            // enabled only when the reward is redeemable and not yet redeemed.
            !reward.userCanRedeem -> R.drawable.shape_button_disabled
            reward.isExclusive -> R.drawable.shape_button_goldish
            else -> R.drawable.shape_button_primary
        },
        isEnabled = reward.userCanRedeem && !isRedeemed
    )

    /**
     * Returns the plain warning, possibly null, when the reward is redeemable. Otherwise it
     * returns a non-empty errorMessage with each literal [POINTS] replaced by the plural form for
     * a fixed count of 100. Pattern.quote keeps the brackets literal rather than making them a
     * character class.
     */
    private fun getRewardWarning(reward: RowItem.Reward): String? {
        return when {
            reward.userCanRedeem -> reward.warning
            reward.errorMessage.isNotEmpty() -> reward.errorMessage
                .replace(
                    Pattern.quote("[POINTS]").toRegex(),
                    getString(
                        PluralWord.Points,
                        PluralType.Counted(100)
                    )
                )

            else -> null
        }
    }
}
