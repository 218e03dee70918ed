package com.selnotro.atwork.calendar.schedule

import android.content.Context

/**
 * The texts of schedule reminders. A reminder's time is the number of seconds before the
 * schedule's start (all-day schedules count from the start of their day).
 */
class CalendarManager private constructor() {

    fun getRemindNotifyText(context: Context, time: Long): String {
        return when (time) {
            0L -> ScheduleTimeUtil.getRemindNowLabel()
            5 * MINUTE -> ScheduleTimeUtil.getRemindFiveMinLabel()
            15 * MINUTE -> ScheduleTimeUtil.getRemindFifteenMinLabel()
            HOUR -> ScheduleTimeUtil.getRemindOneHourLabel()
            DAY -> ScheduleTimeUtil.getRemindOneDayLabel()
            else -> ScheduleTimeUtil.getRemindOffLabel()
        }
    }

    fun getFullRemindNotifyText(context: Context, time: Long): String {
        return when (time) {
            0L -> ScheduleTimeUtil.getFullRemindNowLabel()
            DAY -> ScheduleTimeUtil.getFullRemindOneDayLabel()
            2 * DAY -> ScheduleTimeUtil.getFullRemindTwoDayLabel()
            7 * DAY -> ScheduleTimeUtil.getFullRemindOneWeekLabel()
            else -> ScheduleTimeUtil.getRemindOffLabel()
        }
    }

    companion object {
        private const val MINUTE = 60L
        private const val HOUR = 60 * MINUTE
        private const val DAY = 24 * HOUR

        private val instance = CalendarManager()

        @JvmStatic
        fun getInstance(): CalendarManager = instance

        /** Removes the phone's calendars of this name and account type, with their events. */
        @JvmStatic
        fun deleteCalendars(context: Context, displayName: String, accountType: String): Int {
            return context.contentResolver.delete(
                android.provider.CalendarContract.Calendars.CONTENT_URI,
                android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ? AND "
                        + android.provider.CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                arrayOf(displayName, accountType)
            )
        }
    }
}
