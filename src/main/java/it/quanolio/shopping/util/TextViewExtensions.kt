package it.quanolio.shopping.util

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.core.text.HtmlCompat

/**
 * Shows the text as HTML; its links can be tapped.
 */
fun TextView.setHtmlText(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Line breaks of plain text kept when the text is shown as HTML.
 */
fun String.replaceNewLineForHtmlTag(): String = replace("\n", "<br>")

/**
 * A disabled view is dimmed.
 */
fun View.setEnabledAlpha(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.4f
}
