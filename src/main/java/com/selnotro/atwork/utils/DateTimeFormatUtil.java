/*
 * Turns millisecond timestamps and compact date strings into display text for lists, calendar
 * events and durations. Most formatters choose a pattern by comparing the timestamp with day, week
 * and year boundaries from DateTimeUtil. The relative-date formatters chain private helpers that
 * return null when the timestamp is earlier than their boundary, so the first non-null label is
 * the one shown. Localized words come from string resources, read through AppContextHolder or the
 * passed Context. Every SimpleDateFormat is built fresh per call, with the default locale and time
 * zone.
 */
package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LocaleUtil;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormatUtil {

    /**
     * showYear selects the full date pattern; otherwise only the month and day are shown.
     */
    public static String formatTimestamp(Context context, long timestamp, boolean showYear) {
        if (showYear) {
            return DateTimeUtil.formatDate(timestamp, DateTimeUtil.getFullDatePattern(context));
        }

        return DateTimeUtil.formatDate(timestamp, DateTimeUtil.getMonthDayPattern(context));
    }

    /**
     * Hours 0 to 11 give the later_morning string and hours 12 to 23 the afternoon string, so
     * 11:59 and 12:00 get different labels.
     */
    public static String getAmPmLabel(long dateTimestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTimestamp);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        if (hourOfDay < 12) {
            return AppContextHolder.getAppContext().getResources().getString(R.string.later_morning);
        } else {
            return AppContextHolder.getAppContext().getResources().getString(R.string.afternoon);
        }
    }

    /**
     * Parses a yyyyMMdd string, moves it by offset whole days, and formats it back as yyyyMMdd;
     * input that cannot be parsed returns "".
     */
    public static String shiftDate(String date, int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date oldDate = null;
        try {
            oldDate = sdf.parse(date);
            if (oldDate != null) {
                long time = oldDate.getTime();
                // One day is 86,400,000 ms, so an offset of -2 subtracts 172,800,000; the L suffix
                // makes the product a long before it is multiplied by offset.
                time += 24 * 3600 * 1000L * offset;
                return DateTimeUtil.formatDate(time, "yyyyMMdd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Three tiers: from today's start (including future times) only HH:mm, from the year's start
     * MM-dd HH:mm, and older times with the full year.
     */
    public static String formatDateOrTime(Context context, long timeMillis) {

        SimpleDateFormat sdf = null;
        if (DateTimeUtil.getTodayStart() <= timeMillis) {
            sdf = new SimpleDateFormat("HH:mm");
        } else if (timeMillis >= DateTimeUtil.getYearStart()) {
            sdf = new SimpleDateFormat("MM-dd HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return sdf.format(c.getTime());

    }

    /**
     * Same tiers as formatDateOrTime, but earlier days drop the clock time; today's entries still
     * show HH:mm.
     */
    public static String formatDateOnly(Context context, long timeMillis) {
        SimpleDateFormat sdf;
        if (DateTimeUtil.getTodayStart() <= timeMillis) {
            sdf = new SimpleDateFormat("HH:mm");
        } else if (timeMillis >= DateTimeUtil.getYearStart()) {
            sdf = new SimpleDateFormat("MM-dd");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return sdf.format(c.getTime());
    }

    /** A message's time in a list: formatDateOrTime. */
    public static String formatMessageTime(Context context, long timeMillis) {
        return formatDateOrTime(context, timeMillis);
    }

    /** The whole date and time, in the app's date-time pattern. */
    public static String formatFullTime(Context context, long timeMillis) {
        return DateTimeUtil.formatDate(timeMillis, DateTimeUtil.getDateTimeFormatPattern(context));
    }

    /**
     * Reads yyyyMMddHHmm in the default time zone and returns 0 both on a parse failure and when
     * the parsed instant is before the epoch.
     */
    public static long parseDateTimeToMillis(String dateTime) {
        long currentTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Date currDate = null;
        try {
            currDate = sdf.parse(dateTime);
            if (currDate != null) {
                long time = currDate.getTime();
                if (time >= 0) {
                    currentTime = time;
                }
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return currentTime;
    }

    /**
     * A value of -1 means no duration and gives "". The hour field appears only from one hour up
     * and is not zero-padded, while minutes and seconds always have two digits. For example,
     * 3,725,000 ms gives hour 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, so "1:02:05". With
     * allowMinimumDuration, 300 ms is raised to 1000 and shows "00:01".
     */
    public static String formatDuration(long millis, boolean allowMinimumDuration) {
        if (millis == -1) {
            return "";
        } else {
            if (allowMinimumDuration && millis < 1000) {
                millis = 1000;
            }
            StringBuilder sb = new StringBuilder();
            long hour = millis / (60 * 60 * 1000);
            if (0 < hour) {
                sb.append(hour).append(":");
            }
            long minSecond = millis / (1000 * 60);
            minSecond = minSecond % 60;
            String min = minSecond < 10 ? "0" + minSecond : "" + minSecond;
            sb.append(min).append(":");
            long second = millis / 1000;
            second = second % 60;
            String sed = second < 10 ? "0" + second : "" + second;
            sb.append(sed);
            return sb.toString();
        }
    }

    /**
     * Only hours and minutes are shown, each through its own resource format; seconds are dropped,
     * so anything under one minute gives "". For example, 90,000 ms gives only the one-minute
     * text.
     */
    public static String formatDurationWithUnits(long millis) {
        StringBuilder sb = new StringBuilder();
        long hour = millis / (60 * 60 * 1000);
        if (0 < hour) {
            sb.append(BasicApplication.getResourceString(R.string.hours_show, hour));
        }

        long minSecond = millis / (1000 * 60);
        minSecond = minSecond % 60;
        if (0 < minSecond) {
            sb.append(BasicApplication.getResourceString(R.string.minutes_show, minSecond));
        }

        return sb.toString();
    }

    /**
     * Total minutes, not wrapped at 60: 5,400,000 ms is shown as 90 minutes.
     */
    public static String formatMinutes(long ms) {
        long minutes = ms / (1000 * 60);
        return "" + BasicApplication.getResourceString(R.string.minutes_show, minutes);
    }

    /**
     * Builds a calendar event's time span. Each date gets a year only when isOutsideRange finds it
     * outside the current year. The start time is an AM/PM label plus a 12-hour h:mm, except that
     * exact midnight is written as the label plus "00:00".
     */
    public static String formatEventTimeRange(Context context, long startTimestamp, long endTimestamp) {

        String startDate = formatTimestamp(context, startTimestamp, isOutsideRange(startTimestamp));

        String endDate = formatTimestamp(context, endTimestamp, isOutsideRange(endTimestamp));

        boolean isSameDay = isSameDay(startTimestamp, endTimestamp);

        String startTime;

        if (DateTimeUtil.formatDate(startTimestamp, "HH:mm").equals("00:00")) {
            startTime = getAmPmLabel(startTimestamp) + "00:00";
        } else {
            startTime = getAmPmLabel(startTimestamp) + DateTimeUtil.formatDate(startTimestamp, "h:mm");
        }

        String endTime;

        // When both ends share the same AM/PM label, the end time leaves the label out, except at
        // midnight, where it is always added.
        if (getAmPmLabel(startTimestamp).equals(getAmPmLabel(endTimestamp))) {
            if (DateTimeUtil.formatDate(endTimestamp, "HH:mm").equals("00:00")) {
                endTime = getAmPmLabel(endTimestamp) + "00:00";
            } else {
                endTime = DateTimeUtil.formatDate(endTimestamp, "h:mm");
            }
        } else {
            if (DateTimeUtil.formatDate(endTimestamp, "HH:mm").equals("00:00")) {
                endTime = getAmPmLabel(endTimestamp) + "00:00";
            } else {
                endTime = getAmPmLabel(endTimestamp) + DateTimeUtil.formatDate(endTimestamp, "h:mm");
            }
        }

        String result;

        // For yesterday, today or tomorrow, the begin format gets the day word, the month-day and
        // the time. Otherwise it gets the formatted date, the weekday name from getDayLabel and
        // the time.
        if (isInThreeDayWindow(startTimestamp)) {
            result = String.format(context.getString(R.string.calednar_show_begin_time) , getDayLabel(startTimestamp), DateTimeUtil.formatDate(startTimestamp, DateTimeUtil.getMonthDayPattern(context)), startTime);

        } else {
            result = String.format(context.getString(R.string.calednar_show_begin_time) , startDate, getDayLabel(startTimestamp), startTime);
        }

        // Same-day spans add only the end time. Otherwise the between format also carries the
        // end's day label and date, in the same two layouts as the start.
        if (isSameDay) {
            result += String.format(context.getString(R.string.calednar_show_end_time) , endTime);

        } else {
            if (isInThreeDayWindow(endTimestamp)) {
                result += String.format(context.getString(R.string.calednar_show_between_time) , getDayLabel(endTimestamp) + " " + DateTimeUtil.formatDate(endTimestamp, DateTimeUtil.getMonthDayPattern(context)), endTime);

            } else {
                result += String.format(context.getString(R.string.calednar_show_between_time) , endDate, getDayLabel(endTimestamp) + endTime);

            }

        }

        return result;
    }

    /**
     * Tries the formatters from newest to oldest: time for today, the yesterday word, the weekday
     * name within this week, month-day within this year, and otherwise the full date. Each helper
     * checks only a lower bound, so the order matters. A timestamp from today would also pass
     * formatYesterday's check, so formatTodayTime has to run first.
     */
    public static String formatRelativeDate(Context context, long dateMillis) {
        String result = formatTodayTime(context, dateMillis);
        if (null == result) {
            result = formatYesterday(context, dateMillis, false);
        }

        if (null == result) {
            result = formatWeekday(context, dateMillis, false);
        }

        if (result == null) {
            result = formatFullDate(context, dateMillis, false);
        }

        if (result == null) {
            result = formatAbsoluteDate(context, dateMillis, false);
        }
        return result;
    }

    /**
     * Returns null before the week's start. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
     * subtracting one gives the 0 to 6 index that getWeekdayNameByIndex expects.
     */
    private static String formatWeekday(Context context, long dateMillis, boolean showTime) {
        if (dateMillis < DateTimeUtil.getWeekStart()) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfWeek = dayOfWeek - 1;

        String weekDayName = getWeekdayNameByIndex(dayOfWeek);
        if (showTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // Chinese locales put the time after the weekday name; other locales put it before.
            if (LocaleUtil.isChinese(context)) {
                weekDayName += " " + sdf.format(calendar.getTime());
            } else {
                weekDayName = sdf.format(calendar.getTime()) + " " + weekDayName;
            }
        }
        return weekDayName;
    }

    /**
     * Returns null before the current year's start; otherwise gives the month-day, with the time
     * added when showTime is set.
     */
    public static String formatFullDate(Context context, long dateMillis, boolean showTime) {
        if (dateMillis < DateTimeUtil.getYearStart()) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);

        SimpleDateFormat sdf;
        if (showTime) {
            sdf = new SimpleDateFormat(DateTimeUtil.getMonthDayTimePattern(context));
        } else {
            sdf = new SimpleDateFormat(DateTimeUtil.getMonthDayPattern(context));
        }
        return sdf.format(calendar.getTime());
    }

    public static String formatHourMinute(Context context, long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(calendar.getTime());
    }

    /**
     * Returns null before today's start; otherwise returns the HH:mm of the timestamp, which is
     * the text today's entries show in the relative-date chains.
     */
    private static String formatTodayTime(Context context, long dateMillis) {
        if (dateMillis < DateTimeUtil.getTodayStart()) {
            return null;
        }

        String result = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (0 <= hour && hour <= 5) {
            result = context.getResources().getString(R.string.early_morning);
        } else if (5 < hour && hour <= 8) {
            result = context.getResources().getString(R.string.morning);
        } else if (8 < hour && hour <= 12) {
            result = context.getResources().getString(R.string.later_morning);
        } else if (12 < hour && hour <= 18) {
            result =  context.getResources().getString(R.string.afternoon);
        } else if (18 < hour && hour < 24) {
            result = context.getResources().getString(R.string.evening);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(calendar.getTime());
    }

    /**
     * Null before today's start; otherwise the localized "today" word with no time.
     */
    private static String getTodayLabel(Context context, long dateMillis) {
        String result = "";
        if (dateMillis < DateTimeUtil.getTodayStart()) {
            return null;
        }
        result = context.getString(R.string.today);
        return result;
    }

    /**
     * Same chain as formatRelativeDate, but the yesterday, weekday, month-day and full-date steps
     * also show the time.
     */
    public static String formatRelativeDateWithLabel(Context context, long dateMillis) {
        String result = formatTodayTime(context, dateMillis);
        if (null == result) {
            result = formatYesterday(context, dateMillis, true);
        }

        if (result == null) {
            result = formatWeekday(context, dateMillis, true);
        }

        if (result == null) {
            result = formatFullDate(context, dateMillis, true);
        }

        if (result == null) {
            result = formatAbsoluteDate(context, dateMillis, true);
        }
        return result;
    }

    /**
     * Shorter chain: the today word, the yesterday word, month-day, then the full date. It has no
     * weekday step, so earlier days of this week show as month-day.
     */
    public static String formatRelativeDateCompact(Context context, long dateMillis) {
        String result = getTodayLabel(context, dateMillis);
        if (null == result) {
            result = formatYesterday(context, dateMillis, false);
        }

        if (result == null) {
            result = formatFullDate(context, dateMillis, false);
        }

        if (result == null) {
            result = formatAbsoluteDate(context, dateMillis, false);
        }
        return result;
    }

    /**
     * A non-positive dateMillis leaves the calendar at the current time, so 0 gives today's
     * weekday name.
     */
    public static String getWeekdayName(long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        if (0 < dateMillis) {
            calendar.setTimeInMillis(dateMillis);
        }
        int weekDayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return getWeekdayNameByIndex(weekDayIndex);
    }

    /**
     * Index 0 is Sunday and 6 is Saturday, matching DAY_OF_WEEK minus one; any other index returns
     * "".
     */
    public static String getWeekdayNameByIndex(int index) {
        switch (index) {
            case 0:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_sun);
            case 1:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_mon);
            case 2:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_tue);
            case 3:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_wed);
            case 4:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_thu);
            case 5:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_fri);
            case 6:
                return AppContextHolder.getAppContext().getResources().getString(R.string.calendar_show_sat);
        }
        return "";
    }

    /**
     * Uses half-open ranges between the day starts at offsets -1, 0, 1 and 2, so midnight belongs
     * to the day it begins. Times outside yesterday, today and tomorrow fall back to the weekday
     * name.
     */
    public static String getDayLabel(long dateMillis) {
        String day = "";
        if (DateTimeUtil.getDayStartOffset(-1) <= dateMillis && dateMillis < DateTimeUtil.getDayStartOffset(0)) {
            day = AppContextHolder.getAppContext().getResources().getString(R.string.calednar_yesterday);
        } else if (DateTimeUtil.getDayStartOffset(0) <= dateMillis && dateMillis < DateTimeUtil.getDayStartOffset(1)) {
            day = AppContextHolder.getAppContext().getResources().getString(R.string.calendar_today);
        } else if (DateTimeUtil.getDayStartOffset(1) <= dateMillis && dateMillis < DateTimeUtil.getDayStartOffset(2)) {
            day =  AppContextHolder.getAppContext().getResources().getString(R.string.calednar_tomorrow);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            dayOfWeek = dayOfWeek - 1;
            day = getWeekdayNameByIndex(dayOfWeek);
        }
        return day;
    }

    /**
     * The last step of every relative chain, with no boundary check, so the chains never end with
     * null.
     */
    private static String formatAbsoluteDate(Context context, long dateMillis, boolean showTime) {
        SimpleDateFormat sdf;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);

        if (showTime) {
            sdf = new SimpleDateFormat(DateTimeUtil.getDateTimeFormatPattern(context));
        } else {
            sdf = new SimpleDateFormat(DateTimeUtil.getFullDatePattern(context));
        }

        return sdf.format(calendar.getTime());
    }

    /**
     * Returns null before yesterday's start. It has no upper bound, so it depends on the today
     * check running before it.
     */
    private static String formatYesterday(Context context, long dateMillis, boolean showTime) {
        if (dateMillis < DateTimeUtil.startOfYesterday()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);

        String dateString = AppContextHolder.getAppContext().getResources().getString(R.string.yesterday);
        SimpleDateFormat sdf;
        if (showTime) {
            sdf = new SimpleDateFormat("HH:mm");
            if (LocaleUtil.isChinese(context)) {
                dateString += " " + sdf.format(calendar.getTime());
            } else {
                dateString = sdf.format(calendar.getTime()) + " " + dateString;
            }
        }
        return dateString;
    }

    /**
     * True when the timestamp is after getYearEnd or before getYearStart; formatEventTimeRange
     * uses this to decide whether to show the year.
     */
    public static Boolean isOutsideRange(long dateTimestamp) {
        if (dateTimestamp > DateTimeUtil.getYearEnd() || dateTimestamp < DateTimeUtil.getYearStart()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same three half-open ranges as getDayLabel, so it is true exactly when getDayLabel
     * returns the yesterday, today or tomorrow word.
     */
    private static boolean isInThreeDayWindow(long dateTimestamp) {
        if (DateTimeUtil.getDayStartOffset(-1) <= dateTimestamp && dateTimestamp < DateTimeUtil.getDayStartOffset(0)) {
            return true;
        } else if (DateTimeUtil.getDayStartOffset(0) <= dateTimestamp && dateTimestamp < DateTimeUtil.getDayStartOffset(1)) {
            return true;
        } else if (DateTimeUtil.getDayStartOffset(1) <= dateTimestamp && dateTimestamp < DateTimeUtil.getDayStartOffset(2)) {
            return true;
        }
        return false;
    }

    /**
     * Two timestamps are on the same day when DateTimeUtil.startOfDayMillis maps them to the same
     * value.
     */
    public static Boolean isSameDay(long dateTimestamp1, long dateTimestamp2) {
        if (DateTimeUtil.startOfDayMillis(dateTimestamp1) == DateTimeUtil.startOfDayMillis(dateTimestamp2)) {
            return true;
        }
        return false;
    }
}
