/*
 * Formats the current time in fixed patterns. It tells whether a date string falls on today or
 * tomorrow by formatting both sides with the same "yyyy-MM-dd" pattern and comparing the text.
 */
package com.talnolin.cloundlink.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Today's date and time as text, and whether a "yyyy-MM-dd" date is today or tomorrow. */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";

    private static String now(String pattern) {
        // A new formatter is built on each call, since SimpleDateFormat is not thread-safe and
        // these static methods can be called from any thread.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyyMMddHHmmss", for file names. */
    public static String getCurrentTime() {
        return now("yyyyMMddHHmmss");
    }

    public static String getTodayDate() {
        return now(DAY);
    }

    public static String currentTimeString() {
        return getCurrentDate();
    }

    /** The day part of a "yyyy-MM-dd HH:mm" time. */
    public static String toDateString(String time) {
        // Text shorter than ten characters is returned unchanged, and isDaysFromToday then fails
        // to parse it.
        return time == null || time.length() < 10 ? time : time.substring(0, 10);
    }

    public static boolean isToday(String date) {
        return isDaysFromToday(date, 0);
    }

    public static boolean isTomorrow(String date) {
        return isDaysFromToday(date, 1);
    }

    private static boolean isDaysFromToday(String date, int days) {
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        // Calendar carries the added day across month and year ends, so "tomorrow" is always the
        // next calendar day.
        day.add(Calendar.DAY_OF_YEAR, days);
        SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.getDefault());
        try {
            // Parsing and reformatting the caller's text normalises it, so a date written with a
            // one-digit month still compares equal. Text that cannot be parsed gives false.
            return format.format(format.parse(toDateString(date))).equals(format.format(day.getTime()));
        } catch (ParseException e) {
            return false;
        }
    }
}
