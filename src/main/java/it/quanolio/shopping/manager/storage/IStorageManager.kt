package it.quanolio.shopping.manager.storage

/**
 * Plain key-value settings of the app (consents, followed shops, the map location).
 */
interface IStorageManager {
    fun getBoolean(key: String, default: Boolean): Boolean
    fun saveBoolean(key: String, value: Boolean)
    fun saveString(key: String, value: String)
    fun getIntSet(key: String): Set<Int>
    fun saveIntSet(key: String, set: Set<Int>)
}
