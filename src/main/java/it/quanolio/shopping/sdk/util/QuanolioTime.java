/*
 * Converts between dates and a fixed ISO-like text form with a numeric zone offset, and answers
 * day and week questions in the device's default zone. A single static formatter serves both
 * parsing and formatting, so the UTC zone that prettyTime sets on it stays in effect for every
 * later call.
 */
package it.quanolio.shopping.sdk.util;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class QuanolioTime {
    /**
     * Z reads and writes a numeric offset such as +0100, and Locale.US keeps digits and field text
     * fixed whatever the device language.
     */
    private static final SimpleDateFormat simpleDateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public static Calendar calendarFromPrettyTimestring(String timestring) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // The calendar keeps the default zone and takes only its instant from the text; text that
        // does not match the pattern throws ParseException.
        calendar.setTime(simpleDateFormat.parse(timestring));
        return calendar;
    }

    public static Date dateFromPrettyTimestring(String timestring) throws ParseException {
        return simpleDateFormat.parse(timestring);
    }

    public static Locale getCurrentLocale(Context context) {
        Locale currentLocale;

        // From API 24 the configuration holds a locale list, whose first entry is used; older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }

        return currentLocale;
    }

    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        // Truncates toward zero: 36 hours gives 1, and d2 36 hours before d1 gives -1.
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static boolean isDateInCurrentWeek(Date date) {
        Calendar currentCalendar = Calendar.getInstance();
        // Both calendars set Monday as first day so their week numbers are counted the same way.
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        int week = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        int year = currentCalendar.get(Calendar.YEAR);
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        targetCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        int targetWeek = targetCalendar.get(Calendar.WEEK_OF_YEAR);
        int targetYear = targetCalendar.get(Calendar.YEAR);
        // The year is compared too, so the same week number in another year does not match.
        return week == targetWeek && year == targetYear;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Local epoch millis (shifted by the zone's offset) divided by 86,400,000 count whole
        // local days.
        long day1 = (long)((date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / 86400000.0);
        long day2 = (long)((date2.getTime() + TimeZone.getDefault().getOffset(date2.getTime())) / 86400000.0);

        return day1 == day2;
    }

    public static String prettyTime(Calendar calendar) {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(calendar.getTime());
    }
}
