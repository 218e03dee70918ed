/*
 * Formats meeting time strings by slicing fixed character positions, and turns epoch milliseconds
 * into text in UTC or the device's zone. The meeting formatters expect a 4-digit year, 2-digit
 * month and day, then hours and minutes at positions 11 to 16. The separators between these parts
 * are skipped, not checked. Localized words such as month, day and the continuing-meeting text
 * come from the application's string resources.
 */
package com.talnolin.cloundlink.utils;

import android.text.TextUtils;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

    private static final DateTimeUtils instance = new DateTimeUtils();

    private DateTimeUtils() {};

    /**
     * 格式化会议的起止时间，结束日期与开始日期不同时追加天数差
     */
    public static String formatMeetingTime(String startTime, String endTime) {
        // Stays empty for an empty start time; on a parse error, whatever was built before the
        // failure is returned.
        String formatDate = "";
        try {
            if (TextUtils.isEmpty(startTime)) {
                return formatDate;
            }
            // A start of "YYYY-MM-DD hh:mm" becomes "YYYY/MM/DD \nhh:mm", with a space before the
            // line break.
            formatDate = startTime.substring(0, 4) + "/" + startTime.substring(5, 7) + "/" +
                    startTime.substring(8, 10) + " " + "\n"+ startTime.substring(11, 16);
            // Without an end time the text ends with "-" and the continuing-meeting word;
            // otherwise it ends with "-" and the end's hours and minutes.
            if (TextUtils.isEmpty(endTime)) {
                formatDate += "-" + App.getContext().getString(R.string.cloudLink_continuingMeetings);
            } else {
                formatDate += "-" + endTime.substring(11, 16);
            }
            // The day count is measured from the start date, e.g. an end date two
            // days after the start date adds "  +2".
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)
                    && !startTime.substring(0, 10).equals(extractDate(endTime))) {
                // Differences are whole epoch days, so crossing a month or a year counts
                // correctly: the 31st of one month to the 1st of the next gives +1. A short or
                // non-numeric end string throws and is only logged.
                long diffDays = LocalDate.of(Integer.valueOf(endTime.substring(0, 4)),
                        Integer.valueOf(endTime.substring(5, 7)),
                        Integer.valueOf(endTime.substring(8, 10))).toEpochDay()
                        - LocalDate.of(Integer.valueOf(startTime.substring(0, 4)),
                        Integer.valueOf(startTime.substring(5, 7)),
                        Integer.valueOf(startTime.substring(8, 10))).toEpochDay();
                formatDate += "  +" + diffDays;
            }
        } catch (Exception e) {
            AppLogger.logTagged( "error", "会议时间格式异常");
        }
        return formatDate;
    }

    /**
     * 转换成utc时间
     */
    public static String formatUtcTime(String timePattern, Long time) {
        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // threads. A null time fails when it is unboxed.
        SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        return formatter.format(new Date(time));
    }

    /**
     * 转换成本地时间
     */
    public static String formatLocalTime(String timePattern, Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
        // Uses the device's default zone as it is at call time.
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(new Date(time));
    }

    /**
     * 把会议开始时间格式化为 月、日、时分 的形式
     * @param startTime 开始日期
     * @param endTime 结束日期
     */
    public static String formatMeetingDate(String startTime, String endTime) {
        String formatDate = "";
        try {
            if (TextUtils.isEmpty(startTime)) {
                return formatDate;
            }
            // Produces month, the localized month word, day, the localized day word, a space, then
            // hours and minutes. Unlike formatMeetingTime, the end time is only checked for
            // emptiness and is never printed.
            formatDate = startTime.substring(5, 7) + App.getContext().getString(R.string.cloudLink_meeting_month) +
                    startTime.substring(8, 10) + App.getContext().getString(R.string.cloudLink_meeting_day) + " " +
                    startTime.substring(11, 16);
            if (TextUtils.isEmpty(endTime)) {
                formatDate += "-" + App.getContext().getString(R.string.cloudLink_continuingMeetings);
            }
        } catch (Exception e) {
            AppLogger.logTagged( "error", "会议时间格式异常");
        }
        return formatDate;
    }

    /**
     * 提取时间的小时和分钟部分
     * @param timeString 日期字符串
     */
    public static String extractTime(String timeString) {
        // Throws StringIndexOutOfBoundsException for strings shorter than 16 characters.
        return timeString.substring(11, 16);
    }

    /**
     * 提取日期部分（年月日）
     * @param timeString 日期字符串
     */
    public static String extractDate(String timeString) {
        // Needs at least 10 characters; formatMeetingTime uses it to compare the calendar dates of
        // start and end.
        return timeString.substring(0, 10);
    }
}
