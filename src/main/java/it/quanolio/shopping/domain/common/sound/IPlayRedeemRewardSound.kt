/*
 * Plays the redeem-reward sound; MainActivity also plays it for earned points.
 */
package it.quanolio.shopping.domain.common.sound

interface IPlayRedeemRewardSound {
    operator fun invoke()
}
