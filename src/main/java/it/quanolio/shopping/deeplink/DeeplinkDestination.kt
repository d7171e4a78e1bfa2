package it.quanolio.shopping.deeplink

import android.os.Parcelable

/**
 * Where a deep link or push leads.
 */
interface DeeplinkDestination : Parcelable

/**
 * A details screen of one item, by its id.
 */
sealed interface DetailsScreenDestination : NewScreenDestination {
    val id: Int
}

/**
 * A screen opened on top of the main screen; sealed, so the transient screen handles every kind.
 */
sealed interface NewScreenDestination : DeeplinkDestination
