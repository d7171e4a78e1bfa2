package it.quanolio.shopping.util

import java.util.Calendar
import java.util.Date

/**
 * The bounds of the day of a date, in the device's time zone.
 */
interface ITimeHelper {
    fun atStartOfDay(date: Date): Calendar
    fun atEndOfDay(date: Date): Calendar
}
