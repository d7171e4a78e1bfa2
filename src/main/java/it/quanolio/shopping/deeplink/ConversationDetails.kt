/*
 * Parcelable deep-link destination carrying the numeric id parsed from conversation_id.
 */
package it.quanolio.shopping.deeplink

import kotlinx.parcelize.Parcelize

@Parcelize
data class ConversationDetails(override val id: Int) : DetailsScreenDestination
