/*
 * Single-mall strategy: listing is off, a mall always counts as selected, and xApiKey always
 * returns the constructor key.
 */
package it.quanolio.shopping.factory.strategies.mall_group

class SingleMall(private val apiKey: String): MallGroupStrategy {

    override fun canListMalls(): Boolean = false

    override fun hasSelectedMall(): Boolean = true

    override fun selectMallApiKey(apiKey: String) {
        // does nothing
    }

    override val xApiKey: String
        get() = apiKey
}
