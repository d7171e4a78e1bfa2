/*
 * Wraps one private SharedPreferences file with typed getters and setters keyed by the names of
 * the Key enum. The file is looked up through Koin's Context on every access, so Koin must be
 * started before any call. Writes use apply: they reach the disk later, but later reads see them
 * at once.
 */
package it.quanolio.shopping.util

import android.content.Context
import android.content.SharedPreferences
import org.koin.java.KoinJavaComponent

/**
 * The app's own preferences, one entry per Key (stored under the key's name). The context is the
 * application context that Koin was started with.
 */
object SharedPrefs {

    /**
     * Values are stored under each constant's name, so renaming a constant loses what was stored
     * under the old name.
     */
    enum class Key {
        SESSION,
        MALL_API_KEY,
        NewSubscriptions,
        ViewedReservation,
        GUEST_APPROVED_TO_SHARE_CONTACT,
        PARKING_CONSENT_GRANTED,
        MOVIES_LIST,
        MOVIES_LIST_OBTAIN_DATE,
        LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP
    }

    private const val PREFS_NAME = "quanolio_prefs"

    private val prefs: SharedPreferences
        get() = KoinJavaComponent.get<Context>(Context::class.java)
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: Key): String? = prefs.getString(key.name, null)

    @JvmStatic
    fun getBoolean(key: Key, default: Boolean): Boolean = prefs.getBoolean(key.name, default)

    @JvmStatic
    fun getInt(key: Key, default: Int): Int = prefs.getInt(key.name, default)

    @JvmStatic
    fun put(key: Key, value: String) = prefs.edit().putString(key.name, value).apply()

    @JvmStatic
    fun put(key: Key, value: Boolean) = prefs.edit().putBoolean(key.name, value).apply()

    @JvmStatic
    fun put(key: Key, value: Int) = prefs.edit().putInt(key.name, value).apply()

    @JvmStatic
    fun removeKey(key: Key) = prefs.edit().remove(key.name).apply()
}
