package it.quanolio.shopping.util

import androidx.core.text.HtmlCompat

/**
 * Turns the HTML the server sends into styled text for a TextView.
 */
object HtmlTextHelper {

    /**
     * Without the blank lines that the last paragraph leaves at the end.
     */
    @JvmStatic
    fun getPrettyString(html: String): CharSequence =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).trimEnd()
}
