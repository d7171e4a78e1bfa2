/*
 * Plays the redeem-reward sound from the app-wide sound strategy, using the context given at
 * construction.
 */
package it.quanolio.shopping.domain.common.sound

import android.content.Context

import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.play

class PlayRedeemRewardSound(
    private val context: Context
): IPlayRedeemRewardSound {
    override fun invoke() {
        // The safe call skips playback when the strategy has no redeemReward sound.
        AppStrategiesFactory.getInstance()
            .soundStrategy
            .redeemReward
            ?.play(context)
    }
}
