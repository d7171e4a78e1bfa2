package it.quanolio.shopping.model

import com.google.gson.Gson
import it.quanolio.shopping.sdk.models.Shop
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Opening hours of one weekday (1 = Monday … 7 = Sunday); opens and closes are "HH:mm", both null
 * on a closed day. GET hours gives the mall's week; a shop keeps its week as JSON text (hoursJson).
 */
data class OpeningHoursModel(
    val weekday: Int,
    val opens: String?,
    val closes: String?
)

private fun OpeningHoursModel.formatted(): String =
    DateFormatSymbols.getInstance().weekdays[weekday % 7 + 1] + ": " +
        if (opens == null || closes == null) "closed" else "$opens - $closes"

private val Shop.openingHours: List<OpeningHoursModel>
    get() = hoursJson?.takeIf { it.isNotBlank() }
        ?.let { Gson().fromJson(it, Array<OpeningHoursModel>::class.java).toList() }
        ?: emptyList()

/** The shop's hours as the shop wrote them, or null. */
val Shop.hoursFormatted: String?
    get() = hoursPlain?.takeIf { it.isNotBlank() }

/** Today's hours, e.g. "Monday: 10:00 - 19:00", or null without hours. */
val Shop.hoursButton: String?
    get() = openingHours.firstOrNull { it.weekday == (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 }?.formatted()

/** The whole week, one day a line, or null without hours. */
val Shop.hoursAlert: String?
    get() = openingHours.takeIf { it.isNotEmpty() }?.joinToString("\n") { it.formatted() }

/** Whether the shop has anything for a details screen beyond its posts. */
fun Shop.hasDetails(): Boolean =
    listOf(description, phone, email, homepage, facebook, hoursPlain, hoursJson).any { !it.isNullOrBlank() }
