/*
 * Date and time helpers built on Calendar in the device's default time zone: day, week, month and
 * year boundaries, differences, duration text, and locale-dependent format patterns. Two mutable
 * statics are shared by every caller: timeOffset, which the offset-aware methods subtract from the
 * device clock, and lastCheckTime, which isIntervalExceeded overwrites on each call. Pattern
 * methods choose a Chinese or other form through LocaleUtil.isChineseLocale, and the later short
 * methods only forward to the earlier ones.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.LocaleUtils.LocaleUtil;
import com.w6s.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    /**
     * Milliseconds the device clock runs ahead of the server: getCurrentTimeWithOffset subtracts
     * it, so 5000 turns a device reading of 100000 into 95000. It starts at 0.
     */
    public static long timeOffset;

    // 获得这一天的00:00:00:00
    public static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Truncates the offset-corrected now to midnight first and only then steps back one calendar
     * day, so the result is the previous date's midnight even across a daylight-saving change.
     */
    public static long startOfYesterday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurrentTimeWithOffset());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -1);
        return c.getTimeInMillis();
    }

    /**
     * Compares year, month and day of month in the default time zone; argument order does not
     * matter, and any exception gives false.
     */
    public static boolean isSameDay(long time, long timeInNextDay) {
        try {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(time);

            Calendar nextDayCalendar = Calendar.getInstance();
            nextDayCalendar.setTimeInMillis(timeInNextDay);

            return nowCalendar.get(Calendar.YEAR) == nextDayCalendar.get(Calendar.YEAR) &&
                    nowCalendar.get(Calendar.MONTH) == nextDayCalendar.get(Calendar.MONTH) &&
                    nowCalendar.get(Calendar.DATE) == nextDayCalendar.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Formats time with the locale's month pattern; when that text equals monthLabel ignoring
     * case, the localized This Month wording is returned instead, otherwise the label comes back
     * unchanged.
     */
    public static String formatMonthLabel(Context context, long time, String monthLabel) {
        String pattern = DateTimeUtil.getMonthPattern(context);
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (format.format(calendar.getTime()).equalsIgnoreCase(monthLabel)) {
            return LocaleUtil.isChineseLocale(context) ? "本月" : "This Month";
        }
        return monthLabel;

    }

    /**
     * -1 means no check has happened yet.
     */
    public static long lastCheckTime = -1;

    /**
     * The first call returns false because lastCheckTime is still -1. Every call then records now,
     * so later calls return true only when more than 60 seconds separate them from the previous
     * call, whichever way the clock moved.
     */
    public static boolean isIntervalExceeded() {
        long now = System.currentTimeMillis();
        boolean result = -1 != lastCheckTime && Math.abs(now - lastCheckTime) > 60 * 1000;
        lastCheckTime = now;
        return result;
    }

    /**
     * Counts month boundaries only and ignores days: from late November to early February of the
     * next year gives (1 − 10) + 1 × 12 = 3. The sign is dropped, so argument order does not
     * matter.
     */
    public static Long monthsBetween(long src, long dst) {
        SimpleDateFormat ymFormat = new SimpleDateFormat("yyyy-MM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(src);
        c2.setTimeInMillis(dst);
        int months = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        int years = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        // 获取月份之差
        months += years * 12;
        return (long) Math.abs(months);
    }

    // 返回值为int类型。1：time1 晚于 time2；0：time1 等于 time2；-1：time1 早于 time2
    public static int compareDate(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        c2.setTimeInMillis(t2);
        return c1.compareTo(c2);
    }

    /**
     * Swaps the arguments, so sorting with it puts later times first.
     */
    public static int compareDateReversed(long t1, long t2) {
        return compareDate(t2, t1);
    }

    /**
     * Truncates to whole seconds and shows hours only when there is at least one: 3725000 gives
     * 3725 s, printed as 01:02:05, while 65000 gives 01:05. Hours are not wrapped at 24.
     */
    public static String formatDuration(int durationMilliSeconds) {
        int second = durationMilliSeconds / 1000;

        int sec = second % 60;
        int minute = second / 60 % 60;
        int hour = second / 3600;


        return (hour > 0) ? String.format("%02d:%02d:%02d", hour, minute, sec) : String.format("%02d:%02d", minute, sec);
    }

    /**
     * Base of every offset-aware helper; with timeOffset 0 it equals the device clock.
     */
    public static long getCurrentTimeWithOffset() {
        return System.currentTimeMillis() - timeOffset;
    }

    /**
     * 获取今天偏移 offset 天后那一天的 00:00 的long值
     * @param offset 日期偏移量
     */
    public static long getDayStartOffset(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        calendar.add(Calendar.DATE, offset);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据毫秒时间戳返回这一天的 00:00
     * @param time 时间戳
     */
    public static long startOfDayMillis(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Calendar.add clamps to the last valid day, so stepping back from the 31st of March lands on
     * the last day of February.
     */
    public static long getOneMonthAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTimeWithOffset());
        Date startDate = new Date();
        calendar.setTime(startDate);
        calendar.add(Calendar.MONTH, -1);
        Date monthAgo = calendar.getTime();
        return monthAgo.getTime();
    }

    /**
     * Expects at least 14 digits in yyyyMMddHHmmss order and prints down to the minute only; a
     * shorter non-empty string makes substring throw StringIndexOutOfBoundsException.
     */
    public static String formatCompactDateTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }

        String year = timestamp.substring(0, 4);
        String month = timestamp.substring(4, 6);
        String day = timestamp.substring(6, 8);
        String hour = timestamp.substring(8, 10);
        String minute = timestamp.substring(10, 12);
        String second = timestamp.substring(12, 14);

        return year + "-" + month + "-" + day + " " + hour + ":" + minute;
    }

    /**
     * Month 12 rolls over into January of the next year, and day 0 of that month resolves to 31
     * December of the current year; adding one day gives the next year's first midnight, from
     * which timeOffset is then subtracted.
     */
    public static long getYearEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 11 + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - timeOffset;
    }

    /**
     * 传入毫秒数
     */
    public static String formatDate(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return format.format(calendar.getTime());
    }

    /**
     * DAY_OF_WEEK is 1 for Sunday, so adding 1 minus it steps back to Sunday: a Wednesday, 4,
     * moves back 3 days. Weeks therefore start on Sunday whatever the locale.
     */
    public static long getWeekStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTimeWithOffset());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        return calendar.getTimeInMillis();
    }

    /**
     * Day 0 of January resolves to the last day of the previous year, and adding one day lands on
     * the current year's first midnight.
     */
    public static long getYearStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTimeWithOffset());

        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static String getDateFormatPattern(Context context) {
        if (LocaleUtil.isChineseLocale(context)) {
            return "yyyy-MM-dd";
        }

        return "MM/dd/yyyy";
    }

    public static String getDateTimeFormatPattern(Context context) {
        if (LocaleUtil.isChineseLocale(context)) {
            return "yyyy-MM-dd HH:mm:ss";
        }

        return "MM/dd/yyyy HH:mm:ss";
    }

    public static String getFullDatePattern(Context context) {
        String result = "MM/dd/yyyy";
        if (LocaleUtil.isChineseLocale(context)) {
            result = "yyyy年M月d日";
        }

        return result;
    }

    public static String getMonthPattern(Context context) {
        String result = "MM/yyyy";
        if (LocaleUtil.isChineseLocale(context)) {
            result = "yyyy年MM月";
        }

        return result;
    }

    public static String getMonthDayPattern(Context context) {
        String result = "dd/MM";
        if (LocaleUtil.isChineseLocale(context)) {
            result = "M月d日";
        }

        return result;
    }

    public static String getMonthDayTimePattern(Context context) {
        String result = "dd/MM HH:mm";
        if (LocaleUtil.isChineseLocale(context)) {
            result = "M月d日 HH:mm";
        }

        return result;
    }

    public static String getShortDatePattern(Context context) {
        String result = "M/d/yyyy";
        if (LocaleUtil.isChineseLocale(context)) {
            result = "yyyy年M月d日";
        }

        return result;
    }

    public static String getShortDateTimePattern(Context context) {
        String result = "M/d/yyyy HH:mm";
        if (LocaleUtil.isChineseLocale(context)) {
            result = "yyyy年M月d日 HH:mm";
        }

        return result;
    }
    /**
     * The same slash pattern for every locale; the context is not consulted.
     */
    public static String getSlashDatePattern(Context context) {
        String result = "yyyy/MM/dd";
        return result;
    }
    /**
     * Adds calendar days, so across a daylight-saving change the wall-clock time is kept rather
     * than moving by exact 24-hour blocks as getDaysAgoMillis does.
     */
    public static long getDayOffsetMillis(int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTimeWithOffset());
        calendar.add(Calendar.DAY_OF_MONTH, count);
        return calendar.getTimeInMillis();
    }

    public static long getDaysAgoMillis(int nDays) {
        long days = nDays * 24 * 60 * 60 * 1000L;
        return getCurrentTimeWithOffset() - days;
    }

    public static long getMinutesAgoMillis(int nMinutes){
        if(DeviceUtil.isTimeSynced(AppContextHolder.getAppContext()))
            return getCurrentTimeWithOffset() - nMinutes * 60 * 1000L;
        else
            return getCurrentTimeWithOffset() - 24 * 60 * nMinutes * 60 * 1000L;
    }

    /**
     * Midnight of the offset-corrected today, in the default time zone.
     */
    public static long getTodayStart() {
        return startOfDay(getCurrentTimeWithOffset());
    }

    /**
     * A target of 0 or less counts as unset and is never passed; otherwise true only when nowTime
     * is strictly later.
     */
    public static boolean isAfterWithLimit(long nowTime, long targetTime){
        if(targetTime<=0){
            return false;
        }
        if(nowTime>targetTime){
            return true;
        }
        return false;
    }

    // ---- the forms other callers use

    /** The offset-adjusted now, as the server sees it. */
    public static long getCurrentTimeMillis() {
        return getCurrentTimeWithOffset();
    }

    public static long currentTimeMillis() {
        return getCurrentTimeWithOffset();
    }

    /** Orders two times, earlier first: negative, zero or positive. */
    public static int compareTime(long t1, long t2) {
        // Unlike compareDate, this returns Long.compare's result directly, without building
        // Calendars.
        return Long.compare(t1, t2);
    }

    /** True once now has passed the expiry time; an expiry time of 0 or less never expires. */
    public static boolean isExpired(long now, long expiredTime) {
        return 0 < expiredTime && now > expiredTime;
    }

    /** The time a message sent now expires after the given number of days. */
    public static long toExpireTime(long validDays) {
        // Multiplies in long arithmetic, so 7 days adds 604800000 ms to the offset-corrected now.
        return getCurrentTimeWithOffset() + validDays * 24L * 60 * 60 * 1000;
    }

    public static String format(long time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String getTimeString(long time, String pattern) {
        return formatDate(time, pattern);
    }

    /** The time as text in the pattern, or as yyyyMMdd when the pattern is empty. */
    public static String getStringForMillis(long time, String pattern) {
        return formatDate(time, null == pattern || pattern.isEmpty() ? "yyyyMMdd" : pattern);
    }

    public static String getTimePattern(Context context) {
        // Always HH:mm whatever the locale.
        return "HH:mm";
    }

    public static String getDatePattern(Context context) {
        return getDateFormatPattern(context);
    }

    public static String getDateTimePattern(Context context) {
        return getDateTimeFormatPattern(context);
    }

    /** Month and day, the form a schedule's date shows in. */
    public static String getTimeFormat5(Context context) {
        return getMonthDayPattern(context);
    }

    /** The full date, the form a schedule's repeat end shows in. */
    public static String getTimeFormat7(Context context) {
        return getFullDatePattern(context);
    }
}
