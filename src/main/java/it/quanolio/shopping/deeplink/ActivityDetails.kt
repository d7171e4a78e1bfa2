/*
 * Parcelable deep-link destination carrying the numeric id parsed from activity_id.
 */
package it.quanolio.shopping.deeplink

import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivityDetails(override val id: Int) : DetailsScreenDestination
