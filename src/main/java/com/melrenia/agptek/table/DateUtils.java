/*
 * Date and time helpers that use the device clock and default time zone; Locale.US keeps the
 * digits ASCII.
 */
package com.melrenia.agptek.table;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The current date and time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The current time in milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Whole hours of a total given in minutes: "450" gives "7".
     */
    public static String getHours(String totalMinutes) {
        // Integer division truncates, so "-90" gives "-1", and text that is not a whole number
        // throws NumberFormatException.
        return String.valueOf(Integer.parseInt(totalMinutes) / 60);
    }

    /**
     * Minutes left over after the whole hours: "450" gives "30".
     */
    public static String getMinutes(String totalMinutes) {
        // The same rules hold here: "-90" gives "-30".
        return String.valueOf(Integer.parseInt(totalMinutes) % 60);
    }
}
