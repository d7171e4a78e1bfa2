/*
 * Wraps one Int value, and only code in the same module can create it.
 */
package it.quanolio.shopping.factory.strategies

data class SoundResource
internal constructor(
    val value: Int
)
