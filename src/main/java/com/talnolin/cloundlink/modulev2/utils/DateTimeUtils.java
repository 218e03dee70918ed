/*
 * Time helpers for scheduling. They parse "yyyy-MM-dd HH:mm" strings and map quarter-hour indexes
 * and minutes to "00", "15", "30" or "45". They also pad small numbers and pick the SDK time zone
 * from ConferenceManager's list that matches the device, by UTC offset or by zone id. Parse
 * failures return the current time instead of throwing ParseException.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.content.Context;

import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 视频会议设置时间：时间处理类
 */
public class DateTimeUtils {

    public static Calendar parseCalendar(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // If parsing fails, the calendar keeps the current time from getInstance, so bad input
            // looks the same as now.
            calendar.setTime(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 将字符串转为时间
     */
    public static Date parseDate(String user_time) {
        // Starts as the current time, which is what comes back if parsing fails.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            d = sdf.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String getMinuteStringForIndex(int minuteIndex) {
        String minute = "00";
        // Index 1, 2 and 3 give "15", "30" and "45"; 0 and any other value give "00".
        switch (minuteIndex) {
            case 1:
                minute = String.valueOf(15);
                break;
            case 2:
                minute = String.valueOf(30);
                break;
            case 3:
                minute = String.valueOf(45);
                break;
        }
        return minute;
    }


    /**
     * 根据偏移找时区
     * @param context
     * @return
     */
    public static TsdkTimeZoneInfo findTimeZoneByOffset(Context context){
        TsdkTimeZoneInfo item = null;
        // Null is returned when the list is absent or empty, or when no description matches.
        if (ConferenceManager.getInstance().getTimeZoneList()!=null){
            List<TsdkTimeZoneInfo> timeZoneInfoList = ConferenceManager.getInstance().getTimeZoneList().getTimeZoneInfoList();
            if (!EmptyChecks.isEmptyList(timeZoneInfoList)) {
                try {
                    for (TsdkTimeZoneInfo localTimeZone : timeZoneInfoList) {
                        //时区偏移量：以小时为单位
                        int offset = DeviceUtils.getTimeZoneOffset() / 60 / 60 / 1000;
                        String utcId;
                        // The offset is divided as milliseconds into whole hours, truncating
                        // toward zero, so a +5:30 device searches for "(UTC+05". Single digits get
                        // a leading zero, so +1 builds "(UTC+01" and cannot match a description
                        // containing "(UTC+10". Offset 0 builds "(UTC)".
                        if (offset > 0 && offset < 10) {
                            utcId = "(UTC+0" + offset;
                        } else if (offset >= 10) {
                            utcId = "(UTC+" + offset;
                        } else if (offset > -10 && offset < 0) {
                            utcId = "(UTC-0" + (-offset);
                        } else if (offset <= -10) {
                            utcId = "(UTC-" + (-offset);
                        } else {
                            utcId = "(UTC)";
                        }
                        // The first description containing the prefix wins.
                        if (localTimeZone.getTimeZoneDesc().contains(utcId)) {
                            item = localTimeZone;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An exception can only occur before a match, so it is logged with the
                    // context's class name and null is returned.
                    AppLogger.logTagged(context.getClass().getName(), context.getString(R.string.cloudLink_resolution_error));
                }
            }
        }
        return item;
    }

    /**
     * 根据名字找到时区
     * @param context
     * @return
     */
    public static TsdkTimeZoneInfo findTimeZoneByName(Context context){
        TsdkTimeZoneInfo item = null;
        if (ConferenceManager.getInstance().getTimeZoneList()!=null){
            List<TsdkTimeZoneInfo> timeZoneInfoList = ConferenceManager.getInstance().getTimeZoneList().getTimeZoneInfoList();
            if (!EmptyChecks.isEmptyList(timeZoneInfoList)) {
                try {
                    for (TsdkTimeZoneInfo timeZoneInfo : timeZoneInfoList) {
                        // There is no break, so if several entries share the device zone id, the
                        // last one is returned.
                        if (DeviceUtils.getTimeZoneId().equals(timeZoneInfo.getTimeZoneName())) {
                            item = timeZoneInfo;
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logTagged(context.getClass().getName(), context.getString(R.string.cloudLink_resolution_error));
                }
            }
        }
        return item;
    }

    /**
     * 以15分钟为间隔，向上取整分钟数
     * @param min
     * @return
     */
    public static String roundUpMinute(int min) {
        // Rounds up to the next quarter: 0 to 14 give "15", 15 to 29 give "30", 30 to 44 give
        // "45", and 45 or more give "00". An exact quarter still moves on, so 15 gives "30". The
        // hour is not advanced here.
        String minute = "00";
        if (min < 15) {
            minute = String.valueOf(15);
        } else if (min < 30) {
            minute = String.valueOf(30);
        } else if (min < 45) {
            minute = String.valueOf(45);
        }
        return minute;
    }

    public static Date parseDateInTimeZone(String user_time, String localTimeZoneName, String template) {
        SimpleDateFormat sdf = new SimpleDateFormat(template);
        // An unknown zone id makes TimeZone.getTimeZone return GMT, so the string is then read as
        // GMT instead of failing.
        sdf.setTimeZone(TimeZone.getTimeZone(localTimeZoneName));
        try {
            return sdf.parse(user_time);
        } catch (ParseException e) {
            // A parse failure gives the current time.
            return new Date();
        }
    }


    /**
     * 数字补零
     * @param time 0到9之间的数字补零，其余原样返回
     * @return
     */
    public static String padTwoDigits(int time) {
        // 7 gives "07", 12 gives "12", and a negative such as -3 stays "-3".
        return time>=0&&time<10?"0" + time:""+time;
    }
}
