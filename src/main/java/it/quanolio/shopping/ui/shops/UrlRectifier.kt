package it.quanolio.shopping.ui.shops

/**
 * Shops enter their web addresses by hand, often without a scheme.
 */
object UrlRectifier {

    /**
     * "shop.example" becomes "http://shop.example"; an address with http or https stays as it is.
     */
    fun rectify(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)) {
            trimmed
        } else {
            "http://$trimmed"
        }
    }
}
