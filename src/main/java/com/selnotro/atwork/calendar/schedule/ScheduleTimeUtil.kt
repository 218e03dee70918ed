/*
 * Converts calendar schedule data into next dates, a sort order and display text. Dates arrive as
 * yyyyMMdd numbers in Long or Int, times of day as HHmm numbers, and repeat rules as strings such
 * as "daily", "weekly", "workday", "monthly" and "yearly", with exclusion ranges. The
 * date-stepping helpers (addDaysToDate, nextRepeatDateInt, advancePastExcludes) feed the text
 * builders: buildScheduleTimeText first moves a schedule's shown day past its excluded ranges and
 * then renders it through buildTimeSpanText. Everything lives in the companion Helper, whose
 * fields are read-only labels loaded once from AppContextHolder.appContext. getRepeatStartDate and
 * appendRepeatEndDate sort the schedule's own excludes list in place.
 */
package com.selnotro.atwork.calendar.schedule

import android.content.Context
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData
import com.selnotro.atwork.bing.items.ScheduleReminder
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.LocaleUtils
import com.selnotro.atwork.modules.calendar.service.StringResultCallback
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.w6s.AppContextHolder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Has no instance members; callers use the functions of the companion Helper.
 */
class ScheduleTimeUtil {

    companion object Helper {
        /**
         * These labels are resolved once, when Helper is first touched, so they keep the language
         * that was active at that moment.
         */
        private val remindOff: String = AppContextHolder.appContext.getString(R.string.remind_false)
        private val remindNowText: String = AppContextHolder.appContext.getString(R.string.remind_now_time)
        private val remindFiveMin: String = AppContextHolder.appContext.getString(R.string.remind_five_min)
        private val remindFifteenMin: String = AppContextHolder.appContext.getString(R.string.remind_fifteen_min)
        private val remindOneHour: String = AppContextHolder.appContext.getString(R.string.remind_one_hour)
        private val remindOneDay: String = AppContextHolder.appContext.getString(R.string.remind_one_day)

        private val fullRemindNowText: String = AppContextHolder.appContext.getString(R.string.full_remind_now_time)
        private val fullRemindOneDay: String = AppContextHolder.appContext.getString(R.string.full_remind_one_day)
        private val fullRemindTwoDay: String = AppContextHolder.appContext.getString(R.string.full_remind_two_day)
        private val fullRemindOneWeek: String = AppContextHolder.appContext.getString(R.string.full_remind_one_week)

        /**
         * Display names for the repeat types that the repeat-string helpers below switch on by
         * their literal keys.
         */
        private val repeatNone: String = AppContextHolder.appContext.getString(R.string.schedules_repeat_none)
        private val repeatDaily: String = AppContextHolder.appContext.getString(R.string.schedules_repeat_daily)
        private val repeatWeekly: String = AppContextHolder.appContext.getString(R.string.schedules_repeat_week)
        private val repeatMonthly: String = AppContextHolder.appContext.getString(R.string.schedules_repeat_month)
        private val repeatYearly: String = AppContextHolder.appContext.getString(R.string.schedules_repeat_year)
        private val repeatWorkday: String = AppContextHolder.appContext.getString(R.string.schedules_repeat_work)

        /**
         * 86,400,000 ms; every use adds whole days as this fixed amount rather than as calendar
         * days.
         */
        private val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000

        fun getRemindOffLabel() = remindOff

        fun getRemindNowLabel() = remindNowText

        fun getRemindFiveMinLabel() = remindFiveMin

        fun getRemindFifteenMinLabel() = remindFifteenMin

        fun getRemindOneHourLabel() = remindOneHour

        fun getRemindOneDayLabel() = remindOneDay

        fun getFullRemindNowLabel() = fullRemindNowText

        fun getFullRemindOneDayLabel() = fullRemindOneDay

        fun getFullRemindTwoDayLabel() = fullRemindTwoDay

        fun getFullRemindOneWeekLabel() = fullRemindOneWeek

        fun getRepeatNoneLabel() = repeatNone

        fun getRepeatDailyLabel() = repeatDaily

        fun getRepeatWeeklyLabel() = repeatWeekly

        fun getRepeatMonthlyLabel() = repeatMonthly

        fun getRepeatYearlyLabel() = repeatYearly

        fun getRepeatWorkdayLabel() = repeatWorkday

        /**
         * Parses a yyyyMMdd string and adds calendar days, returning epoch millis. Calendar.add
         * rolls month and year, so "20240130" plus 3 gives 2 February 2024 at local midnight. If
         * parsing fails, the calendar still holds the current time, and that is returned.
         */
        fun addDaysToDate(date: String, days: Int): Long {
            val mCalendar = Calendar.getInstance()
            val parser = SimpleDateFormat("yyyyMMdd")
            try {
                val d = parser.parse(date)
                if (d != null) {
                    mCalendar.timeInMillis = d.time
                    mCalendar.add(Calendar.DATE, days)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return mCalendar.timeInMillis
        }

        /**
         * Adds days as fixed 24-hour blocks and returns the result as a yyyyMMdd Int. For example,
         * "20240130" with 3 gives 20240202; a string that does not parse gives -1.
         */
        fun addDaysToDateInt(beginTimeStr: String, days: Long): Int {
            val parser = SimpleDateFormat("yyyyMMdd")
            try {
                val beginTimeDate = parser.parse(beginTimeStr)
                if (beginTimeDate != null) {
                    val beginTimeTmp = beginTimeDate.time + days * ONE_DAY_MILLIS
                    return DateTimeUtil.formatDate(beginTimeTmp, "yyyyMMdd").toInt()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return -1
        }

        /**
         * True only for status "workday" when data.hour equals Calendar.SUNDAY (1) or
         * Calendar.SATURDAY (7).
         */
        fun isWeekendOnWorkday(status: String, data: ScheduleReminder): Boolean {
            return status == "workday" &&
                    (data.hour == Calendar.SUNDAY || data.hour == Calendar.SATURDAY)
        }

        /**
         * Takes startDate, or the start of an exclude whose end equals the schedule's endDate, and
         * returns the day before it as yyyyMMdd. For example, 20240110 with no excludes gives
         * 20240109.
         */
        fun getRepeatStartDate(startDate: Long, schedule: SchedulesListData): Long {
            var repeatStart = startDate
            if (!schedule.excludes.isNullOrEmpty()) {
                val excludeArr = schedule.excludes
                // Sorts schedule.excludes in place by end date, so the caller's list order
                // changes. When several excludes share that end, the last one in sorted order
                // wins.
                Collections.sort(excludeArr) { o1, o2 -> o1.end.compareTo(o2.end) }
                for (excludeData in excludeArr) {
                    if (excludeData.end == schedule.endDate) {
                        repeatStart = excludeData.start
                    }
                }
            }

            val repeatStartMillis = Helper.addDaysToDate(repeatStart.toString(), -1)
            return DateTimeUtil.formatDate(repeatStartMillis, "yyyyMMdd").toLong()
        }

        /**
         * A true isYear selects the full date pattern with the year; otherwise the month-day
         * pattern is used. Callers pass isOutsideRange, so the year appears only for dates outside
         * the current range.
         */
        fun formatTime(date: Long, isYear: Boolean): String {
            return if (isYear) DateTimeUtil.formatDate(date, DateTimeUtil.getFullDatePattern(AppContextHolder.appContext)) else DateTimeUtil.formatDate(date, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
        }

        fun formatDateTime(date: Long, isYear: Boolean): String {
            return if (isYear) DateTimeUtil.formatDate(date, DateTimeUtil.getShortDateTimePattern(AppContextHolder.appContext)) else DateTimeUtil.formatDate(date, DateTimeUtil.getMonthDayTimePattern(AppContextHolder.appContext))
        }

        // yesterday, today or tomorrow
        private fun isNearToday(date: Long): Boolean {
            return date >= DateTimeUtil.getDayStartOffset(-1) && date < DateTimeUtil.getDayStartOffset(0) ||
                    date >= DateTimeUtil.getDayStartOffset(0) && date < DateTimeUtil.getDayStartOffset(1) ||
                    date >= DateTimeUtil.getDayStartOffset(1) && date < DateTimeUtil.getDayStartOffset(2)
        }

        /**
         * Expects a yyyyMMdd number, not millis; for example, 20240105 is true only on that local
         * day.
         */
        fun isToday(date: Long): Boolean {
            val todayStamp = DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd").toLong()

            return date == todayStamp
        }

        /**
         * Adds calendar years and returns yyyyMMdd; Calendar clamps 20240229 plus 1 to 20250228.
         * If parsing fails, today's date is returned.
         */
        fun addYears(date: String, years: Int): Long {
            val mCalendar = Calendar.getInstance()
            val parser = SimpleDateFormat("yyyyMMdd")
            try {
                val d = parser.parse(date)
                if (d != null) {
                    mCalendar.timeInMillis = d.time
                    mCalendar.add(Calendar.YEAR, years)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return DateTimeUtil.formatDate(mCalendar.timeInMillis, "yyyyMMdd").toLong()
        }

        /**
         * Orders by date first and then by the time-of-day number. For example, (20240105, 1000,
         * 20240105, 900) is true, while equal date and time give false.
         */
        fun isAfter(beginTime: Long, beginHour: Long, endTime: Long, endHour: Long): Boolean {

            if (beginTime > endTime) return true
            if (beginTime == endTime) {
                return beginHour > endHour
            }
            return false;
        }

        // December 31st ten years from now, as yyyyMMdd
        fun getMaxScheduleDate(): Long {
            // For example, a current year of 2024 gives 2034, then "20341231", parsed as 20341231.
            return DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyy").toLong().plus(10).toString().plus("1231").toLong()
        }

        /**
         * Entries with repeat type "none" or "daily" are always added, with no time check. For
         * other types, baseDate is stepped through nextRepeatDateInt until it reaches or passes
         * selfId, which is compared as a yyyyMMdd date. Only an exact hit is then checked for time
         * overlap.
         */
        fun filterConflicts(selfId: Long, selfBeginTime: Long, selfEndTime: Long, dataList: ArrayList<CalendarEventData>): ArrayList<CalendarEventData> {
            var conflicts: ArrayList<CalendarEventData> = ArrayList()

            for (schedule in dataList) {
                var startDate = schedule.baseDate
                if (schedule.repeatType == "none" || schedule.repeatType == "daily") {
                    conflicts.add(schedule)
                } else {
                    while (startDate < selfId) {
                        startDate = nextRepeatDateInt(startDate.toString(), schedule.repeatType).toLong()
                    }

                    if (startDate == selfId) {
                        val start = schedule.startDate
                        val end = schedule.endDate

                        // Start + 1 <= t is the same as start < t for whole numbers, so a begin or
                        // end time lying in (start, end] counts as a conflict. For example, start
                        // 900, end 1000 and selfBeginTime 930 conflict, while selfBeginTime 900
                        // alone does not.
                        if (start + 1 <= selfBeginTime && end >= selfBeginTime || start + 1 <= selfEndTime && end >= selfEndTime) {
                            conflicts.add(schedule)
                        }
                    }
                }
            }
            return conflicts
        }

        /**
         * Left-pads with zeros to four characters, so 930 becomes "0930" and 5 becomes "0005";
         * values of four or more digits are unchanged.
         */
        fun padFourDigits(num: Long): String {
            var numStr = num.toString()
            val repeat = 4 - numStr.length
            for (i in 0 until repeat) {
                numStr = "0".plus(numStr)
            }

            return numStr
        }

        /**
         * "daily" and "workday" both add one fixed day, so "workday" does not skip weekends here,
         * and "weekly" adds seven days. "monthly" and "yearly" use Calendar.add, which clamps to
         * the month's last day, so 20240131 becomes 20240229. A string that does not parse returns
         * -1.
         */
        fun nextRepeatDateInt(beginTimeStr: String, status: String): Int {
            val parser = SimpleDateFormat("yyyyMMdd")
            try {
                val beginTimeDate = parser.parse(beginTimeStr)
                if (beginTimeDate != null) {
                    // Stays -1 for any status not listed, and that instant is still formatted
                    // below.
                    var beginTimeTmp = -1L
                    when (status) {
                        "daily" -> //day
                            beginTimeTmp = beginTimeDate.time + 1 * (ONE_DAY_MILLIS)
                        "weekly" //week
                        -> beginTimeTmp = beginTimeDate.time + 7 * (ONE_DAY_MILLIS)
                        "workday" -> // 工作日
                            beginTimeTmp = beginTimeDate.time + 1 * (ONE_DAY_MILLIS)
                        "monthly" -> {
                            val mCalendar = Calendar.getInstance()
                            val mData = Date(beginTimeDate.time)
                            mCalendar.time = mData
                            mCalendar.add(Calendar.MONTH, 1)
                            beginTimeTmp = mCalendar.timeInMillis
                        }
                        "yearly" -> {
                            val mCalendar = Calendar.getInstance()
                            val mData = Date(beginTimeDate.time)
                            mCalendar.time = mData
                            mCalendar.add(Calendar.YEAR, 1)
                            beginTimeTmp = mCalendar.timeInMillis
                        }
                    }

                    return DateTimeUtil.formatDate(beginTimeTmp, "yyyyMMdd").toInt()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return -1
        }

        /**
         * Returns hard-coded literal text, not string resources, with the weekday, day of month or
         * month-day filled in from beginDate. "none" and any unknown type give an empty string,
         * and endDate is not read.
         */
        fun getRepeatDescription(context: Context, beginDate: Long, endDate: Long, repeatType: String): String {
            var repeat = ""
            when (repeatType) {
                "none" -> {
                }
                "daily" -> {
                    repeat = "每天重复"
                }

                "weekly" -> {
                    // Appending "0000" turns the yyyyMMdd day into a twelve-digit date-time at
                    // 00:00 before parsing.
                    val date = DateTimeFormatUtil.parseDateTimeToMillis(beginDate.toString() + "0000")
                    val week = DateTimeFormatUtil.getWeekdayName(date)
                    repeat = "每周" + week + "重复";
                }
                "workday" -> repeat = "工作日重复"
                "monthly" -> {
                    val date = DateTimeFormatUtil.parseDateTimeToMillis(beginDate.toString() + "0000")
                    val day = DateTimeUtil.formatDate(date, "d")
                    repeat = "每月" + day + "日重复";
                }
                "yearly" -> {
                    val date = DateTimeFormatUtil.parseDateTimeToMillis(beginDate.toString() + "0000")
                    val monthDay = DateTimeUtil.formatDate(date, DateTimeUtil.getMonthDayPattern(context))
                    repeat = "每年" + monthDay + "重复"
                }
            }

            return repeat
        }

        /**
         * Appends an "until" end date to the description when the repeat ends before
         * getMaxScheduleDate or the schedule has excludes. If an exclude ends exactly on the
         * schedule's endDate, the shown end becomes the day before that exclude starts.
         */
        fun appendRepeatEndDate(context: Context, repeatDescription: String, schedule: SchedulesListData): String {
            var lastRepeatTime = schedule.endDate
            val maxScheduleDate = getMaxScheduleDate()

            var adjustInd = 0
            if (lastRepeatTime < maxScheduleDate || !schedule.excludes.isNullOrEmpty()) {
                if (!schedule.excludes.isNullOrEmpty()) {
                    val excludeArr = schedule.excludes
                    // Sorts schedule.excludes in place, as getRepeatStartDate does; any exclude
                    // whose end matches the current lastRepeatTime moves it back.
                    Collections.sort(excludeArr) { o1, o2 -> o1.end.compareTo(o2.end) }

                    for (excludeData in excludeArr) {
                        if (excludeData.end == lastRepeatTime) {
                            lastRepeatTime = excludeData.start
                            adjustInd = -1
                        }
                    }
                }

                // For example, endDate 20240320 with an exclude 20240315-20240320 gives
                // lastRepeatTime 20240315 and adjustInd -1, so the end shown is 20240314. Without
                // a matching exclude, adjustInd stays 0.
                val repeatEndDate = DateTimeUtil.formatDate(addDaysToDate(lastRepeatTime.toString(), adjustInd), "yyyyMMdd")
                val isRepeatEndOverThisYear = isOutsideRange(DateTimeFormatUtil.parseDateTimeToMillis(repeatEndDate + "0000"))

                // An end on or after the ten-year limit is treated as open-ended, so no end text
                // is added.
                if (repeatEndDate.toLong() >= getMaxScheduleDate()) {
                    return repeatDescription
                }
                val repeatEndMillis = DateTimeFormatUtil.parseDateTimeToMillis(repeatEndDate + "0000")
                // The short date pattern is used when the end falls outside the current year
                // range; inside it, month and day are enough.
                if (isRepeatEndOverThisYear) {
                    return repeatDescription + "，直到" + DateTimeUtil.formatDate(repeatEndMillis, DateTimeUtil.getShortDatePattern(context)) + "结束"
                } else {
                    return repeatDescription + "，直到" + DateTimeUtil.formatDate(repeatEndMillis, DateTimeUtil.getMonthDayPattern(context)) + "结束"
                }
            }

            return repeatDescription

        }

        /**
         * Visits each exclude once, in list order, and steps moveDate by repeatType while it falls
         * inside that exclude's inclusive range. For example, 20240101 weekly with an exclude
         * 20240101-20240110 moves to 20240108 and then to 20240115. An exclude earlier in the list
         * is not checked again after a later one moves the date.
         */
        fun advancePastExcludes(ts: Long, excludes: ArrayList<ExcludeBaseData>, repeatType: String): Long {
            var moveDate = ts
            excludes.forEach { exclude ->
                var intervalCnt = 1
                // intervalCnt is only a loop flag; it is set to 0 once moveDate lies outside the
                // current exclude.
                while (intervalCnt != 0) {
                    if (exclude.start <= moveDate && exclude.end >= moveDate) {
                        moveDate = Helper.nextRepeatDateInt(moveDate.toString(), repeatType).toLong()
                    } else {
                        intervalCnt = 0
                    }
                }
            }

            return moveDate
        }

        /**
         * Returns whole days between two yyyyMMddHHmm strings, rounded down. For example,
         * "202401010900" to "202401031000" is 49 hours and gives 2. A gap of less than a day, a
         * negative gap or a string that does not parse gives 0.
         */
        fun diffHours(beginTime: String, endTime: String): Int {
            val dateParser = SimpleDateFormat("yyyyMMddHHmm")
            try {
                val beginDate = dateParser.parse(beginTime)
                val endDate = dateParser.parse(endTime)
                if (beginDate != null && endDate != null) {
                    val diff = endDate.time - beginDate.time
                    if (diff > 0 && (diff / ONE_DAY_MILLIS).toInt() >= 1) {
                        return (diff / ONE_DAY_MILLIS).toInt()
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }

        fun getMonthLabel(month: Int): String {
            // Any language other than "zh-cn" gets English abbreviations for months 1 to 12.
            // "zh-cn", or a month outside 1 to 12, gets the number followed by the calednar_month
            // resource string, so 13 becomes "13" plus that suffix.
            if (!"zh-cn".equals(LocaleUtils.LocaleUtil.getLanguage(AppContextHolder.appContext), ignoreCase = true)) {
                when (month) {
                    1 -> return "Jan"
                    2 -> return "Feb"
                    3 -> return "Mar"
                    4 -> return "Apr"
                    5 -> return "May"
                    6 -> return "Jun"
                    7 -> return "Jul"
                    8 -> return "Aug"
                    9 -> return "Sep"
                    10 -> return "Oct"
                    11 -> return "Nov"
                    12 -> return "Dec"
                }
            }
            return month.toString() + AppContextHolder.appContext.getString(R.string.calednar_month)

        }

        /**
         * Calendar.add carries minutes into hours and days, so 23:50 plus 20 minutes lands on
         * 00:10 of the next day.
         */
        fun addMinutes(startTime: Long, minutes: Int): Long {
            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = startTime
            mCalendar.add(Calendar.MINUTE, minutes)

            return mCalendar.timeInMillis
        }

        /**
         * startTime is a yyyyMMdd number. If it is today, the result is today at the current hour
         * with minutes set to 0, plus hours. Otherwise it is 08:00 on that day plus hours. For
         * example, 20240105 with 2, not today, gives 10:00 on 5 January; today at 14:35 with 1
         * gives 15:00.
         */
        fun addHoursFromBase(startTime: Long, hours: Int): Long {
            val s = if (isToday(startTime)) {
                val dateParser = SimpleDateFormat("yyyyMMdd")
                dateParser.parse(startTime.toString())
            } else {
                val dateParser = SimpleDateFormat("yyyyMMddHHmm")
                dateParser.parse(startTime.toString() + "0800")
            }

            //当天显示时间为设置
            val parseTime = Calendar.getInstance()
            parseTime.timeInMillis = System.currentTimeMillis()

            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = s.time
            //今天  显示时间为设置的时间
            if (isToday(startTime)) {
                mCalendar.set(Calendar.HOUR_OF_DAY, parseTime.get(Calendar
                        .HOUR_OF_DAY)
                )
            } else {
                // Sets the hour to its own value, so the parsed 08:00 is left as it is.
                mCalendar.set(Calendar.HOUR_OF_DAY, mCalendar.get(Calendar.HOUR_OF_DAY))
            }
            mCalendar.add(Calendar.HOUR_OF_DAY, hours)

            return mCalendar.timeInMillis
        }

        /**
         * A yyyyMMdd day or yyyyMMddHHmm time as millis; fallback when it does not parse.
         */
        fun parseScheduleTime(time: String, fallback: Long): Long {
            // The length alone picks the pattern; SimpleDateFormat.parse(String) ignores trailing
            // characters after a successful match.
            val pattern = if (time.length <= 8) "yyyyMMdd" else "yyyyMMddHHmm"
            return try {
                SimpleDateFormat(pattern).parse(time)?.time ?: fallback
            } catch (e: ParseException) {
                fallback
            }
        }

        /**
         * Returns epoch millis for a yyyyMMddHHmm string, or 0 when it does not parse or falls
         * before the epoch, so 0 also stands for failure.
         */
        fun parseDateTime(choiceDataOfDayTime: String): Long {
            val DEFAULT_DATE_FORMAT = "yyyyMMddHHmm"
            val dateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT)
            try {
                val date = dateFormat.parse(choiceDataOfDayTime)

                if (date != null && date.time >= 0) {
                    return date.time
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return 0
        }

        /**
         * Both bounds are inclusive, so a date exactly at getYearStart() or getYearEnd() counts as
         * inside.
         */
        fun isOutsideRange(date: Long): Boolean {
            val end = DateTimeUtil.getYearEnd()
            val start = DateTimeUtil.getYearStart()
            if (date > end || date < start) {
                return true
            }
            return false
        }

        /**
         * Returns the time-range label for one day of a schedule and reports the end time as an
         * HHmm string through listener. Every path calls onResult exactly once before returning,
         * with "2359" wherever the day is shown as all day or runs to 23:59.
         */
        fun buildTimeRange(scheduleDate: Long, schedulesListData: SchedulesListData, listener: StringResultCallback<String>): String {
            var endDate = schedulesListData.endDate

            val repeatStart = schedulesListData.repeatStart
            var mStartDate = schedulesListData.startDate
            if (schedulesListData.allDay) {
                listener.onResult("2359")
                return AppContextHolder.appContext.getString(R.string.schedules_all_day)
            }

            // Repeating schedules are measured from repeatStart; spanDays > 0 then places endDate
            // that many days after it.
            if (schedulesListData.repeatType != "none") {
                mStartDate = repeatStart
            }
            if (schedulesListData.spanDays > 0) {
                endDate = addDaysToDateInt(mStartDate.toString(), schedulesListData.spanDays.toLong()).toLong()
            }

            // For example, start 20240105 with spanDays 2 gives endDate 20240107. Day 20240105
            // shows "HH:mm-23:59", 20240106 shows the all-day label, and 20240107 with endTime 930
            // shows "00:00-09:30" and reports "0930".
            if (mStartDate == scheduleDate) {
                val start = DateTimeUtil.formatDate(DateTimeFormatUtil.parseDateTimeToMillis(mStartDate.toString() + padFourDigits(schedulesListData.startTime)), "HH:mm")
                return if (schedulesListData.spanDays > 0) {
                    listener.onResult("2359")
                    start + "-23:59"
                } else {
                    val end = DateTimeUtil.formatDate(DateTimeFormatUtil.parseDateTimeToMillis(endDate.toString() + padFourDigits(schedulesListData.endTime)), "HH:mm")
                    listener.onResult(padFourDigits(schedulesListData.endTime))
                    start + "-" + end
                }
            } else {
                // mStartDate + 1 <= scheduleDate means the day lies strictly after the start date;
                // together with endDate > scheduleDate it picks a middle day of a multi-day span.
                if (mStartDate + 1 <= scheduleDate && endDate > scheduleDate) {
                    listener.onResult("2359")
                    return AppContextHolder.appContext.getString(R.string.schedules_all_day)
                } else {
                    if (scheduleDate == endDate) {
                        val end = DateTimeUtil.formatDate(DateTimeFormatUtil.parseDateTimeToMillis(endDate.toString() + padFourDigits(schedulesListData.endTime)), "HH:mm")
                        listener.onResult((padFourDigits(schedulesListData.endTime)))
                        return "00:00" + "-" + end
                    } else {
                        listener.onResult("2359")
                        return AppContextHolder.appContext.getString(R.string.schedules_all_day)
                    }
                }
            }
        }

        /**
         * Sorts schedules by a key that is 0 when the effective date (repeatStart for repeating
         * schedules, startDate otherwise) is before the chosen day's timestamp, and startTime
         * otherwise. Equal keys fall back to ascending priority. For example, A carried over from
         * an earlier day (key 0) sorts before B at 900.
         */
        fun compareSchedules(schedulesA: SchedulesListData, schedulesB: SchedulesListData, choiceDataOfDayTime: ScheduleReminder): Int {
            val startA: Long = schedulesA.startDate
            var repeatStartA: Long = schedulesA.startTime
            val startB = schedulesB.startDate
            var repeatStartB = schedulesB.startTime

            val sortDateA = if (schedulesA.repeatType != "none") schedulesA.repeatStart else startA
            val sortDateB = if (schedulesB.repeatType != "none") schedulesB.repeatStart else startB

            val id_a = if (sortDateA < choiceDataOfDayTime.timestamp) {
                0L
            } else {
                repeatStartA
            }
            val id_b = if (sortDateB < choiceDataOfDayTime.timestamp) {
                0L
            } else {
                repeatStartB
            }

            return if (id_a < id_b) {
                -1
            } else if (id_a == id_b) {
                if (schedulesA.priority < schedulesB.priority) {
                    -1
                } else if (schedulesA.priority == schedulesB.priority) {
                    0
                } else {
                    1
                }
            } else {
                1
            }
        }

        /**
         * A non-repeating schedule uses startDate. A repeating one uses repeatStart when it is
         * positive, else startDate. The chosen day is moved past excludes before the text is
         * built.
         */
        fun buildScheduleTimeText(context: Context, schedule: SchedulesListData): String {
            val startAt = schedule.startDate

            val repeatStart = schedule.repeatStart
            val startDate = if (repeatStart > 0) repeatStart else startAt

            val schedulePlotDate: Long = if (schedule.repeatType == "none") schedule.startDate else startDate
            val displayDay = advancePastExcludes(schedulePlotDate, schedule.excludes, schedule.repeatType)
            return buildTimeSpanText(context, displayDay, schedule.startTime, schedule.spanDays, schedule.endTime, schedule.allDay)
        }

        /**
         * Builds "from ... to ..." text from a yyyyMMdd day, HHmm begin and end times and a day
         * span. A single-day entry puts its end time in spanText; a multi-day entry puts its end
         * date and time in betweenText. All-day entries show only dates with day names.
         */
        fun buildTimeSpanText(context: Context, beginDate: Long, beginTime: Long, spanDays: Int, endTime: Long, allDay: Boolean): String {
            var endDateStr = ""
            var endDate = ""
            var beginTimeSb = StringBuilder(beginTime.toString())
            for (i in 0 until 4 - beginTimeSb.length) {
                beginTimeSb.insert(0, "0")
            }

            var endTimeSb = StringBuilder(endTime.toString())
            for (i in 0 until 4 - endTimeSb.length) {
                endTimeSb.insert(0, "0")
            }

            val beginDateTime = beginDate.toString() + beginTimeSb.toString()

            // endDateStr is set only when spanDays > 0, and the betweenText part below is produced
            // only in that case.
            if (spanDays > 0) {
                endDateStr = DateTimeFormatUtil.shiftDate(beginDate.toString(), spanDays)
                endDate = endDateStr + endTimeSb.toString()
            } else {
                endDate = beginDate.toString() + endTimeSb.toString()
            }

            val beginDateMillis = DateTimeFormatUtil.parseDateTimeToMillis(beginDateTime)
            val endDateMillis = DateTimeFormatUtil.parseDateTimeToMillis(endDate)
            val isBeginYear = isOutsideRange(beginDateMillis)
            val isEndYear = isOutsideRange(endDateMillis)

            val beginTimeText = formatTime(beginDateMillis, isBeginYear)
            val endTimeText = formatTime(endDateMillis, isEndYear)

            // 00:00 is written in 24-hour form with its AM/PM label; other times use the 12-hour
            // "h:mm" with the label.
            val beginStr = if (DateTimeUtil.formatDate(beginDateMillis, "HH:mm") == "00:00") DateTimeFormatUtil.getAmPmLabel(beginDateMillis) + "00:00" else DateTimeFormatUtil.getAmPmLabel(beginDateMillis) + DateTimeUtil.formatDate(beginDateMillis, "h:mm")
            // The end's AM/PM label is dropped when it matches the begin's, unless the end is
            // 00:00. For example, 09:30 to 10:30 gives an end of just "10:30".
            val endTimeStr = if (DateTimeFormatUtil.getAmPmLabel(beginDateMillis) == DateTimeFormatUtil.getAmPmLabel(endDateMillis)) {
                if (DateTimeUtil.formatDate(endDateMillis, "HH:mm") == "00:00") DateTimeFormatUtil.getAmPmLabel(endDateMillis) + "00:00" else DateTimeUtil.formatDate(endDateMillis, "h:mm")
            } else {
                if (DateTimeUtil.formatDate(endDateMillis, "HH:mm") == "00:00") DateTimeFormatUtil.getAmPmLabel(endDateMillis) + "00:00" else DateTimeFormatUtil.getAmPmLabel(endDateMillis) + DateTimeUtil.formatDate(endDateMillis, "h:mm")
            }

            var spanText = ""
            // Near today, the format receives day label, month-day and time. Otherwise it receives
            // the date text (with the year when outside the current range), the day label and the
            // time, in that order.
            if (isNearToday(beginDateMillis)) {
                if (allDay) {
                    val dateStr = DateTimeUtil.formatDate(beginDateMillis, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
                    spanText = formatWithDayName(beginDateMillis, dateStr)
                } else {
                    spanText = String.format(context.getString(R.string.calednar_show_begin_time), DateTimeFormatUtil.getDayLabel(beginDateMillis), DateTimeUtil.formatDate(beginDateMillis, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext)), beginStr)
                    if (spanDays <= 0) {
                        spanText += String.format(context.getString(R.string.calednar_show_end_time), endTimeStr)
                    }
                }
            } else {
                if (allDay) {
                    val dateStr = DateTimeUtil.formatDate(beginDateMillis, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
                    spanText = formatWithDayName(beginDateMillis, dateStr)
                } else {
                    spanText = String.format(context.getString(R.string.calednar_show_begin_time), beginTimeText, DateTimeFormatUtil.getDayLabel(beginDateMillis), beginStr)
                    if (spanDays <= 0) {
                        spanText += String.format(context.getString(R.string.calednar_show_end_time), endTimeStr)
                    }
                }
            }

            val betweenText: String
            if (!TextUtils.isEmpty(endDateStr)) {
                if (isNearToday(endDateMillis)) {
                    if (allDay) {
                        val dateStr = DateTimeUtil.formatDate(endDateMillis, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
                        betweenText = String.format(context.getString(R.string.calednar_show_between_full_time), formatWithDayName(endDateMillis, dateStr))
                    } else {
                        betweenText = String.format(context.getString(R.string.calednar_show_between_time), DateTimeFormatUtil.getDayLabel(endDateMillis) + " " + DateTimeUtil.formatDate(endDateMillis, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext)), endTimeStr)
                    }
                } else {
                    if (allDay) {
                        val dateStr = DateTimeUtil.formatDate(endDateMillis, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
                        betweenText = String.format(context.getString(R.string.calednar_show_between_full_time), formatWithDayName(endDateMillis, dateStr))
                    } else {
                        betweenText = String.format(context.getString(R.string.calednar_show_between_time), endTimeText, DateTimeFormatUtil.getDayLabel(DateTimeFormatUtil.parseDateTimeToMillis(endDate)) + DateTimeFormatUtil.getAmPmLabel(endDateMillis) + (if (DateTimeUtil.formatDate(endDateMillis, "HH:mm") == "00:00") "00:00" else DateTimeUtil.formatDate(endDateMillis, "h:mm")))
                    }
                }
            } else {
                betweenText = ""
            }

            return spanText + betweenText
        }

        /**
         * Same zero-padding as padFourDigits, done with a StringBuilder.
         */
        fun toFourDigitString(time: Long): String {
            var timeSb = StringBuilder(time.toString())
            for (i in 0 until 4 - timeSb.length) {
                timeSb.insert(0, "0")
            }
            return timeSb.toString()
        }

        /**
         * Yesterday, today and tomorrow get a localized word before the date. Any other day gets
         * the date followed by a weekday name, with Calendar.DAY_OF_WEEK minus 1 mapping Sunday to
         * 0 through Saturday to 6.
         */
        fun formatWithDayName(ts: Long, dateStr: String): String {
            var mResult: String
            if (ts >= DateTimeUtil.getDayStartOffset(-1) && ts < DateTimeUtil.getDayStartOffset(0)) {
                mResult = AppContextHolder.appContext.resources.getString(R.string.calednar_yesterday)
                mResult += " " + dateStr
            } else if (ts >= DateTimeUtil.getDayStartOffset(0) && ts < DateTimeUtil.getDayStartOffset(1)) {
                mResult = AppContextHolder.appContext.resources.getString(R.string.calendar_today)
                mResult += " " + dateStr
            } else if (ts >= DateTimeUtil.getDayStartOffset(1) && ts < DateTimeUtil.getDayStartOffset(2)) {
                mResult = AppContextHolder.appContext.resources.getString(R.string.calednar_tomorrow)
                mResult += " " + dateStr
            } else {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = ts
                val day = DateTimeFormatUtil.getWeekdayNameByIndex(calendar.get(Calendar.DAY_OF_WEEK) - 1)
                mResult = "$dateStr $day"
            }
            return mResult
        }

        /**
         * Works like buildTimeSpanText, but begin and end are full date-time numbers, with no
         * all-day case.
         */
        fun buildShowTimeText(context: Context, begin: Long, end: Long): String {

            var scheduleStartDate = DateTimeFormatUtil.parseDateTimeToMillis(begin.toString())
            var scheduleEndDate = DateTimeFormatUtil.parseDateTimeToMillis(end.toString())

            // Counts as multi-day only when the gap is at least 24 hours, so 23:00 to 01:00 the
            // next day is shown as a single range.
            val isSpanDays = scheduleEndDate - scheduleStartDate >= ONE_DAY_MILLIS
            val isBeginYear = isOutsideRange(scheduleStartDate)
            val isEndYear = isOutsideRange(scheduleEndDate)
            val beginTimeText = formatTime(scheduleStartDate, isBeginYear)
            val endTimeText = formatTime(scheduleEndDate, isEndYear)
            var beginStr = ""
            var endStr = ""

            beginStr = if (DateTimeUtil.formatDate(scheduleStartDate, "HH:mm") == "00:00") {
                DateTimeFormatUtil.getAmPmLabel(scheduleStartDate) + "00:00"
            } else DateTimeFormatUtil.getAmPmLabel(scheduleStartDate) + DateTimeUtil.formatDate(scheduleStartDate, "h:mm")

            endStr = if (DateTimeFormatUtil.getAmPmLabel(scheduleStartDate) == DateTimeFormatUtil.getAmPmLabel(scheduleEndDate)) {
                if (DateTimeUtil.formatDate(scheduleEndDate, "HH:mm") == "00:00") {
                    DateTimeFormatUtil.getAmPmLabel(scheduleEndDate) + "00:00"
                } else DateTimeUtil.formatDate(scheduleEndDate, "h:mm")
            } else {
                if (DateTimeUtil.formatDate(scheduleEndDate, "HH:mm") == "00:00") {
                    DateTimeFormatUtil.getAmPmLabel(scheduleEndDate) + "00:00"
                } else {
                    DateTimeFormatUtil.getAmPmLabel(scheduleEndDate) + DateTimeUtil.formatDate(scheduleEndDate, "h:mm")
                }
            }

            var timeText = ""

            if (isNearToday(scheduleStartDate)) {
                timeText = String.format(context.getString(R.string.calednar_show_begin_time), DateTimeFormatUtil.getDayLabel(scheduleStartDate), DateTimeUtil.formatDate(scheduleStartDate, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext)), beginStr)
                if (!isSpanDays) {
                    timeText += String.format(context.getString(R.string.calednar_show_end_time), endStr)
                }
            } else {
                timeText = String.format(context.getString(R.string.calednar_show_begin_time), beginTimeText, DateTimeFormatUtil.getDayLabel(scheduleStartDate), beginStr)
                if (!isSpanDays) {
                    timeText += String.format(context.getString(R.string.calednar_show_end_time), endStr)
                }
            }

            if (isSpanDays) {
                if (isNearToday(scheduleEndDate)) {
                    timeText += String.format(context.getString(R.string.calednar_show_between_time), DateTimeFormatUtil.getDayLabel(scheduleEndDate) + " " + DateTimeUtil.formatDate(scheduleEndDate, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext)), endStr)
                } else {
                    timeText += String.format(context.getString(R.string.calednar_show_between_time), endTimeText, DateTimeFormatUtil.getDayLabel(scheduleEndDate) + endStr)
                }
            }

            return timeText
        }


        /**
         * Shows only the start. Unlike the range builders, startStr always pairs the AM/PM label
         * with "h:mm", even at midnight. An all-day start is rendered by formatWithDayName in both
         * branches.
         */
        fun buildJustBeginText(context: Context, startAt: Long, startTime: Long, allDay: Boolean): String {
            var timeText = ""
            val startTimeSb = StringBuilder(startTime.toString())
            for (i in 0 until 4 - startTimeSb.length) {
                startTimeSb.insert(0, "0")
            }

            val startDate = DateTimeFormatUtil.parseDateTimeToMillis(startAt.toString() + startTimeSb.toString())
            val beginTimeText = formatTime(startDate, isOutsideRange(startDate))
            val startStr = DateTimeFormatUtil.getAmPmLabel(startDate) + DateTimeUtil.formatDate(startDate, "h:mm")

            if (isNearToday(startDate)) {
                timeText = if (!allDay) {
                    String.format(context.getString(R.string.calednar_show_just_begin_time), DateTimeFormatUtil.getDayLabel(startDate), DateTimeUtil.formatDate(startDate, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext)), startStr)
                } else {
                    val dateStr = DateTimeUtil.formatDate(startDate, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
                    formatWithDayName(startDate, dateStr)
                }
            } else {
                timeText = if (!allDay) {
                    String.format(context.getString(R.string.calednar_show_just_begin_time), beginTimeText, DateTimeFormatUtil.getDayLabel(startDate), startStr)
                } else {
                    val dateStr = DateTimeUtil.formatDate(startDate, DateTimeUtil.getMonthDayPattern(AppContextHolder.appContext))
                    formatWithDayName(startDate, dateStr)
                }
            }

            return timeText
        }
    }
}
