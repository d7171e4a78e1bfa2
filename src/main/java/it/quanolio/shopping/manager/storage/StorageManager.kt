/*
 * Stores plain settings in their own private preferences file, and every save is written with
 * apply, so it returns before reaching disk.
 */
package it.quanolio.shopping.manager.storage

import android.content.Context

/**
 * Kept in the app's private preferences; an Int set is stored as a set of strings.
 */
class StorageManager(context: Context) : IStorageManager {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    override fun saveBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun saveString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /**
     * A missing key reads as an empty set, and each stored string is parsed with toInt.
     */
    override fun getIntSet(key: String): Set<Int> =
        prefs.getStringSet(key, emptySet())!!.map { it.toInt() }.toSet()

    override fun saveIntSet(key: String, set: Set<Int>) =
        prefs.edit().putStringSet(key, set.map { it.toString() }.toSet()).apply()

    private companion object {
        const val PREFS_NAME = "quanolio_storage"
    }
}
