package it.quanolio.shopping.util

import android.content.Context
import it.quanolio.shopping.R
import it.quanolio.shopping.manager.storage.StorageManager
import org.koin.java.KoinJavaComponent

object Constants {
    /**
     * The consent the terms dialog stores (the data-sharing switch, or true where the mall does not
     * ask for it).
     */
    private const val DATA_SHARING_CONSENT_KEY = "OPT_IN_PREF"

    /**
     * The terms page of the mall with this short key; the address is a setting
     * (R.string.terms_of_service_url).
     */
    fun termsOfServiceUrl(shortKey: String): String =
        KoinJavaComponent.get<Context>(Context::class.java).getString(R.string.terms_of_service_url, shortKey)

    /**
     * Whether analytics data may be collected: the stored data-sharing consent, on until the user
     * turns it off.
     */
    @JvmStatic
    fun isDataCollectionEnabled(context: Context): Boolean =
        StorageManager(context.applicationContext).getBoolean(DATA_SHARING_CONSENT_KEY, true)
}
