package it.quanolio.shopping.api

import android.content.Context
import it.quanolio.shopping.R

/**
 * The server's address comes from the app's settings (R.string.base_url, this machine); the
 * system property quanolio.base_url overrides it, e.g. for a server on another port.
 * Both parts end with a slash: IQuanolioApi lives at baseUrl, ConsumerApi at baseUrl + consumerVersion.
 */
class UrlProvider(context: Context) {
    val baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.base_url)
    val consumerVersion: String = context.getString(R.string.consumer_version)

    companion object {
        const val BASE_URL_PROPERTY = "quanolio.base_url"
    }
}
