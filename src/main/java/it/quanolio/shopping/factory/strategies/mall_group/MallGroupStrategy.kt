package it.quanolio.shopping.factory.strategies.mall_group

interface MallGroupStrategy {

    fun hasSelectedMall(): Boolean

    fun selectMallApiKey(apiKey: String)

    /**
     * The key sent as x-api-key with the requests.
     */
    val xApiKey: String

    fun canListMalls(): Boolean
}
