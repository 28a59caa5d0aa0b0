/*
 * Tells whether two millisecond timestamps, given as strings, fall on the same calendar day in the
 * default time zone. It returns false for any input that cannot be parsed.
 */
package com.garroto.hippo.location.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateCompareUtil {

    public static boolean isSameDayMillis(String mills1, String mills2) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
                    "yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
                    "yyyy-MM-dd  HH:mm:ss", Locale.getDefault());

            // A null or non-numeric string throws here, and the catch turns that into false; for
            // example, "abc" returns false.
            Long mill1Long = Long.valueOf(mills1);
            Long mill2Long = Long.valueOf(mills2);

            // Formatting to seconds and parsing back drops the milliseconds but keeps the day,
            // since both steps use the default time zone.
            String date1 = simpleDateFormat1.format(mill1Long);
            String date2 = simpleDateFormat2.format(mill2Long);

            Date d1 = simpleDateFormat1.parse(date1);
            Date d2 = simpleDateFormat2.parse(date2);

            calendar1.setTime(d1);
            calendar2.setTime(d2);
            return isSameDay(calendar1, calendar2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares era, year and day of year, and returns false if either calendar is null. For
     * example, 31 December and 1 January of the next year differ in year, so the result is false.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1 != null && cal2 != null
                && cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
