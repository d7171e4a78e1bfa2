package it.quanolio.shopping.factory.strategies

/**
 * Every sound is optional: a null sound plays nothing.
 */
interface SoundStrategy {
    val redeemReward: SoundResource?
        get() = null
}
