/*
 * Gives the first and last millisecond of a date's day in the device's default time zone, as new
 * Calendars; for example 14:30 becomes 00:00:00.000 or 23:59:59.999.
 */
package it.quanolio.shopping.util

import java.util.Calendar
import java.util.Date

class TimeHelper : ITimeHelper {

    override fun atStartOfDay(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    override fun atEndOfDay(date: Date): Calendar = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }
}
