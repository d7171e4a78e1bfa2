/*
 * Parsed deep link holding its destination, optional mall id and raw query text.
 */
package it.quanolio.shopping.deeplink

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class DeepLink(
    val destination: DeeplinkDestination,
    val mallId: Int? = null,
    val raw: String = ""
) : Parcelable
