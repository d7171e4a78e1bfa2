/*
 * Parcelable deep-link destination carrying the numeric id parsed from competition_id.
 */
package it.quanolio.shopping.deeplink

import kotlinx.parcelize.Parcelize

@Parcelize
data class CompetitionDetails(override val id: Int) : DetailsScreenDestination
