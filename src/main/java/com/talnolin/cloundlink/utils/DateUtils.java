package com.talnolin.cloundlink.utils;

public class DateUtils {
    public static String getCurrentDate() { return null; }
    public static File getTodayDate() { return null; }
    public static boolean isToday(String a0) { return false; }
    public static boolean isTomorrow(String a0) { return false; }
    public static String getCurrentTime() { return null; }
    public static void toDateString(String a0) {}
}
