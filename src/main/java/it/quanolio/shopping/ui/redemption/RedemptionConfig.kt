package it.quanolio.shopping.ui.redemption

import android.os.Parcelable
import android.text.format.DateUtils
import kotlinx.parcelize.Parcelize
import kotlin.math.abs

/**
 * Un oggetto per configurare un premio riscattato.
 */
@Parcelize
data class RedemptionConfig(
    val id: Int,
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val imageRatio: Float,
    val timer: Int? = null,
    val code: String? = null,
    val codeImageUrl: String? = null,
    val codeImageRatio: Float? = null,
    val switchPaySuccessMessage: String? = null
) : Parcelable

/**
 * Ritorna il valore fornito come input, formattato come un countdown.
 */
fun Int.secondsToCounterText(): String {
    // formatElapsedTime expects a non-negative count, so the sign is stripped here and put back in
    // front of the result.
    val value = abs(this)
    val text = DateUtils.formatElapsedTime(value.toLong())
    // For example -75 gives "-01:15" and 3700 gives "1:01:40".
    return if (this < 0) "-$text" else text
}
