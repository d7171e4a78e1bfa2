/*
 * Stores the user's mall choice in SharedPrefs under MALL_API_KEY. hasSelectedMall and xApiKey
 * read that stored key back.
 */
package it.quanolio.shopping.factory.strategies.mall_group

import it.quanolio.shopping.util.SharedPrefs

class MallGroup(private val mallGroupKey: String): MallGroupStrategy {

    override fun hasSelectedMall(): Boolean {
        return SharedPrefs.getString(SharedPrefs.Key.MALL_API_KEY) != null
    }

    override fun selectMallApiKey(apiKey: String) {
        SharedPrefs.put(key = SharedPrefs.Key.MALL_API_KEY, value = apiKey)
    }

    /**
     * Falls back to the group key until selectMallApiKey has stored a mall key.
     */
    override val xApiKey: String
        get() = SharedPrefs.getString(SharedPrefs.Key.MALL_API_KEY) ?: mallGroupKey

    override fun canListMalls(): Boolean = true
}
