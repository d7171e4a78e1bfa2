/*
 * Parcelable pair of URLs; callers may omit extraDataUrl when constructing it.
 */
package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SeeAllDataUrls(
    val dataUrl: String,
    val extraDataUrl: String = "",
) : Parcelable
