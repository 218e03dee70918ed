package com.selnotro.atwork.calendar.schedule

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListRequest
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.api.sdk.calendarapi.CalendarApi
import com.selnotro.atwork.bing.items.BingItemList
import com.selnotro.atwork.bing.items.ReminderItem
import com.selnotro.atwork.bing.items.ScheduleReminder
import com.selnotro.atwork.component.UnreadImageView
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarDataListener
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.oct.R
import com.velbevan.db.service.calendar.CalendarDao
import com.velbevan.db.service.calendar.SchedulesDao
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors
import java.util.Calendar

/**
 * The calendars and schedules of the login user as the calendar screens use them: kept in the
 * database and synced from the server, the month grid of days (each a ScheduleReminder: name the
 * day of month, advanceDays the month, minute the year, hour the weekday 1 (Sunday) to 7,
 * timestamp the yyyyMMdd date, allDay whether a schedule falls on it, items the schedules on it),
 * and the texts of schedule reminders. A reminder's time is the number of seconds before the
 * schedule's start (all-day schedules count from the start of their day).
 */
class CalendarManager private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Index in the day list, and row in its weeks, of today; set by groupIntoWeeks when today is among the days. */
    var selectedIndex = 0
    var selectedRow = 0

    private var lastClickTime = 0L

    /** True while the calendars are being synced from the server. */
    @Volatile
    private var requesting = false

    fun isRequesting(): Boolean = requesting

    /** Ids of schedules changed elsewhere since the lists were loaded. */
    val changedScheduleIds = HashSet<String>()

    /** True when called again within half a second of the last call, so a second tap is ignored. */
    val isDoubleClick: Boolean
        get() {
            val now = System.currentTimeMillis()
            val double = now - lastClickTime < 500
            lastClickTime = now
            return double
        }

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

    fun getRemindText(context: Context, time: Long) = getRemindNotifyText(context, time)

    fun getFullRemindText(context: Context, time: Long) = getFullRemindNotifyText(context, time)

    fun getRemindLabel(context: Context, time: Long) = getRemindNotifyText(context, time)

    fun getAllDayRemindLabel(context: Context, time: Long) = getFullRemindNotifyText(context, time)

    fun joinWithComma(ids: List<String>): String = ids.joinToString(",")

    fun addChangedScheduleId(id: String) {
        changedScheduleIds.add(id)
    }

    /** An entry's red dot: shown while schedules changed elsewhere have not been seen. */
    fun bindRedDot(context: Context, view: UnreadImageView) {
        if (changedScheduleIds.isEmpty()) view.hideUnread() else view.showUnreadDot()
    }

    fun getWeekdayName(dayOfWeek: Int): String {
        val names = intArrayOf(R.string.calendar_show_sun, R.string.calendar_show_mon, R.string.calendar_show_tue,
                R.string.calendar_show_wed, R.string.calendar_show_thu, R.string.calendar_show_fri, R.string.calendar_show_sat)
        return AppContextHolder.getAppContext().getString(names[(dayOfWeek - 1 + 7) % 7])
    }

    // ---- the month grid

    /** Fills days with the whole weeks (Sunday first) that show the month of year. */
    fun initCalendar(days: ArrayList<ScheduleReminder>, dayOffset: Int, weekOffset: Int, year: Int, month: Int, day: Int) {
        days.addAll(monthWeeks(year, month))
    }

    /**
     * Adds the weeks of the month before (direction -1, put in front) or after (1, put at the end)
     * the month of year, leaving out the days the list already holds.
     */
    fun initCalendarWithOffset(days: ArrayList<ScheduleReminder>, dayOffset: Int, weekOffset: Int, year: Int, month: Int, day: Int, direction: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, 1)
        calendar.add(Calendar.MONTH, direction)
        val weeks = monthWeeks(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        if (days.isEmpty()) {
            days.addAll(weeks)
        } else if (direction < 0) {
            days.addAll(0, weeks.filter { it.timestamp < days.first().timestamp })
        } else {
            days.addAll(weeks.filter { it.timestamp > days.last().timestamp })
        }
    }

    private fun monthWeeks(year: Int, month: Int): List<ScheduleReminder> {
        val helper = CalendarDateHelper()
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        calendar.add(Calendar.DATE, -helper.getFirstWeekday(year, month))
        val count = helper.getFirstWeekday(year, month) + helper.getDaysInMonth(helper.isLeapYear(year), month)
        val result = ArrayList<ScheduleReminder>()
        for (i in 0 until (count + 6) / 7 * 7) {
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            result.add(ScheduleReminder().apply {
                name = dayOfMonth.toString()
                minute = calendar.get(Calendar.YEAR)
                advanceDays = calendar.get(Calendar.MONTH) + 1
                hour = calendar.get(Calendar.DAY_OF_WEEK)
                timestamp = (minute * 10000L + advanceDays * 100L + dayOfMonth)
            })
            calendar.add(Calendar.DATE, 1)
        }
        return result
    }

    /** The days in rows of seven; where today is among them, selectedIndex and selectedRow point at it. */
    fun groupIntoWeeks(days: ArrayList<ScheduleReminder>): ArrayList<BingItemList> {
        val weeks = ArrayList<BingItemList>()
        for (i in days.indices) {
            if (i % 7 == 0) {
                weeks.add(BingItemList())
            }
            weeks.last().items.add(days[i])
            if (ScheduleTimeUtil.isToday(days[i].timestamp)) {
                selectedIndex = i
                selectedRow = i / 7
            }
        }
        return weeks
    }

    /** Marks each shown day with the schedules that fall on it (item label the schedule id, time the day). */
    fun calculateScheduleMarks(weeks: ArrayList<BingItemList>, schedules: List<SchedulesListData>, listener: CalendarDataListener) {
        for (week in weeks) {
            for (day in week.items) {
                day.items.clear()
                for (schedule in schedules) {
                    if (occursOn(schedule, day)) {
                        day.items.add(ReminderItem().apply {
                            label = schedule.id
                            time = day.timestamp
                        })
                    }
                }
                day.allDay = day.items.isNotEmpty()
            }
        }
        listener.onCalendarDataLoaded(weeks)
    }

    /** Whether an occurrence of the schedule (lasting spanDays after its start) covers the day. */
    fun occursOn(schedule: SchedulesListData, day: ScheduleReminder): Boolean {
        val date = day.timestamp
        if (schedule.disabled || date < schedule.beginDate) {
            return false
        }
        if ("none" == schedule.repeatType || schedule.repeatType.isNullOrEmpty()) {
            return date <= spanEnd(schedule.beginDate, schedule.spanDays)
        }
        if (date > spanEnd(schedule.endDate, schedule.spanDays)) {
            return false
        }
        var start = schedule.beginDate
        while (start in 1..date) {
            val weekend = "workday" == schedule.repeatType && isWeekend(start)
            val excluded = schedule.excludes.any { start >= it.start && start <= it.end }
            if (!weekend && !excluded && start <= schedule.endDate && date <= spanEnd(start, schedule.spanDays)) {
                return true
            }
            start = ScheduleTimeUtil.nextRepeatDateInt(start.toString(), schedule.repeatType).toLong()
        }
        return false
    }

    private fun spanEnd(date: Long, spanDays: Int): Long {
        return if (spanDays > 0) ScheduleTimeUtil.addDaysToDateInt(date.toString(), spanDays.toLong()).toLong() else date
    }

    private fun isWeekend(date: Long): Boolean {
        val dayOfWeek = CalendarDateHelper().getDayOfWeek("${date / 10000}-${date / 100 % 100}-${date % 100}")
        return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY
    }

    // ---- calendars

    /**
     * Pages the login user's calendars from the server into the database, then answers the
     * calendars shown in the schedule list. Without the server, the stored ones are answered.
     */
    fun syncCalendars(callback: CalendarResultCallback<ArrayList<CalendarDetailData>>) {
        background(callback) {
            requesting = true
            try {
                val context = AppContextHolder.getAppContext()
                val request = CalendarListRequest()
                request.limit = 100
                request.time = CalendarDao.getInstance().latestCalendarId
                while (true) {
                    val result = CalendarApi.getCalendarList(context, request)
                    if (!result.isSuccess) {
                        break
                    }
                    val response = Gson().fromJson(result.body, CalendarListResponse::class.java)
                    CalendarDao.getInstance().saveCalendars(0, response.calendars)
                    if (response.calendars.size < request.limit) {
                        break
                    }
                    request.skip += request.limit
                }
            } finally {
                requesting = false
            }
            CalendarDao.getInstance().selectedCalendars
        }
    }

    /** Stores the calendars (stamped with refreshTime; 0 or below is now), then answers all of them. */
    fun saveAndQueryCalendars(refreshTime: Long, calendars: ArrayList<CalendarDetailData>, callback: CalendarResultCallback<ArrayList<CalendarDetailData>>?) {
        background(callback) {
            CalendarDao.getInstance().saveCalendars(refreshTime, calendars)
            CalendarDao.getInstance().visibleCalendars
        }
    }

    fun queryAllCalendars(callback: CalendarResultCallback<ArrayList<CalendarDetailData>>) {
        background(callback) { CalendarDao.getInstance().visibleCalendars }
    }

    /** The calendars the login user may put schedules in: the visible ones. */
    fun queryCalendars(callback: CalendarResultCallback<ArrayList<CalendarDetailData>>) {
        background(callback) { CalendarDao.getInstance().visibleCalendars }
    }

    /** The calendars owned by userId. */
    fun queryCalendarsByUser(userId: String, callback: CalendarResultCallback<ArrayList<CalendarDetailData>>) {
        background(callback) { ArrayList(CalendarDao.getInstance().getCalendarsFiltered(false).filter { userId == it.owner.userId }) }
    }

    /** ownedOnly: only the login user's own calendars; else all. */
    fun queryCalendarsByVisibility(ownedOnly: Boolean, callback: CalendarResultCallback<ArrayList<CalendarDetailData>>) {
        background(callback) { CalendarDao.getInstance().getCalendarsFiltered(ownedOnly) }
    }

    /** Answers the stored calendar, or an error when there is none. */
    fun queryCalendarById(id: String, callback: CalendarResultCallback<ArrayList<CalendarDetailData>>) {
        background(callback) {
            val calendars = CalendarDao.getInstance().getCalendarsById(id)
            if (calendars.isEmpty()) throw IllegalStateException("no calendar $id") else calendars
        }
    }

    /** Stores the calendar with its shares, stamped with its timestamp. */
    fun saveCalendar(calendar: CalendarDetailData) {
        AppExecutors.getExecutor().execute { CalendarDao.getInstance().saveCalendarWithShares(calendar.timestamp, calendar) }
    }

    /** Replaces the stored shares of a calendar, then answers true. */
    fun updateCalendarShares(calendarId: String, shares: ArrayList<CalendarSharesData>, callback: CalendarResultCallback<Boolean>) {
        background(callback) {
            CalendarDao.getInstance().deleteSharesByCalendarId(calendarId)
            shares.forEach {
                it.calendarId = calendarId
                CalendarDao.getInstance().saveShare(it)
            }
            true
        }
    }

    /** Drops a user's stored share of a calendar, as when the owner takes the user off it. */
    fun updateCalendarOwner(calendarId: String, userId: String) {
        AppExecutors.getExecutor().execute { CalendarDao.getInstance().deleteShare(calendarId, userId) }
    }

    /** Forgets a calendar the login user left or deleted: it is stored disabled, so no list shows it. */
    fun deleteCalendar(calendar: CalendarDetailData) {
        AppExecutors.getExecutor().execute {
            calendar.disabled = true
            CalendarDao.getInstance().insertCalendar(calendar)
            CalendarDao.getInstance().deleteShare(calendar.id, LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext()))
        }
    }

    // ---- schedules

    fun querySchedulesByCalendars(calendarIds: List<String>, callback: CalendarResultCallback<ArrayList<SchedulesListData>>) {
        background(callback) { SchedulesDao.getInstance().getSchedulesByCalendarIds(calendarIds) }
    }

    /** Stores the fetched schedules, then answers the stored schedules of the calendars. */
    fun querySchedulesPage(fromSync: Boolean, calendarIds: List<String>, fetched: ArrayList<SchedulesListData>, callback: CalendarResultCallback<ArrayList<SchedulesListData>>) {
        background(callback) {
            fetched.forEach { SchedulesDao.getInstance().saveSchedule(it, true) }
            SchedulesDao.getInstance().getSchedulesByCalendarIds(calendarIds)
        }
    }

    fun querySchedulesById(id: String, callback: CalendarResultCallback<ArrayList<SchedulesListData>>) {
        background(callback) { SchedulesDao.getInstance().getSchedulesById(id) }
    }

    fun queryAttendees(scheduleId: String, callback: CalendarResultCallback<ArrayList<SchedulesAttendeesData>>) {
        background(callback) { SchedulesDao.getInstance().getAttendeesForLoginUser(scheduleId) }
    }

    /** Stores the schedule with its attendees, then answers it as stored. */
    fun saveAndQuerySchedule(schedule: SchedulesListData, callback: CalendarResultCallback<ArrayList<SchedulesListData>>?) {
        background(callback) {
            saveScheduleNow(schedule)
            SchedulesDao.getInstance().getSchedulesById(schedule.id)
        }
    }

    fun saveSchedule(schedule: SchedulesListData) {
        AppExecutors.getExecutor().execute { saveScheduleNow(schedule) }
    }

    fun insertOrUpdateSchedule(schedule: SchedulesListData) = saveSchedule(schedule)

    /**
     * When a new schedule on day (yyyyMMdd) starts, in millis: at the next whole hour today, at
     * 9:00 on another day, moved past the timed schedules of that day it would fall in.
     */
    fun queryBeginTime(day: Long, schedules: ArrayList<SchedulesListData>?, callback: CalendarResultCallback<Long>) {
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)
        var hour = if (day == today) calendar.get(Calendar.HOUR_OF_DAY) + 1 else 9
        schedules.orEmpty().filter { it.beginDate == day && !it.fullTime }.sortedBy { it.beginTime }.forEach {
            if (it.beginTime <= hour * 100L && it.endTime > hour * 100L) {
                hour = ((it.endTime + 99) / 100).toInt()
            }
        }
        calendar.set((day / 10000).toInt(), (day / 100 % 100).toInt() - 1, (day % 100).toInt(), hour.coerceAtMost(23), 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        callback.onResult(calendar.timeInMillis)
    }

    /** The uploaded attachments as the schedule request carries them. */
    fun attachmentsToJson(items: List<CalendarItem>): JsonArray =
        Gson().toJsonTree(items.filterIsInstance<SchedulesAttachmentsData>().filter { !it.mediaId.isNullOrEmpty() }).asJsonArray

    private fun saveScheduleNow(schedule: SchedulesListData) {
        SchedulesDao.getInstance().saveSchedule(schedule, true)
    }

    /** Records the login user's answer to a schedule in its stored attendee row. */
    fun updateAttendeeStatus(scheduleId: String, status: String) {
        AppExecutors.getExecutor().execute {
            val loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())
            val attendees = SchedulesDao.getInstance().getAttendeesForLoginUser(scheduleId).filter { loginUserId == it.userId }
            attendees.forEach { it.status = status }
            SchedulesDao.getInstance().saveAttendees(attendees)
        }
    }

    private fun <T> background(callback: CalendarResultCallback<T>?, work: () -> T) {
        AppExecutors.getExecutor().execute {
            try {
                val result = work()
                mainHandler.post { callback?.onResult(result) }
            } catch (e: Exception) {
                mainHandler.post { callback?.onError(e.message ?: e.toString()) }
            }
        }
    }

    companion object {
        private const val MINUTE = 60L
        private const val HOUR = 60 * MINUTE
        private const val DAY = 24 * HOUR

        @JvmField
        val instance = CalendarManager()

        @JvmStatic
        fun getInstance(): CalendarManager = instance

        @JvmStatic
        fun get(): CalendarManager = instance

        /** The companion, as some screens reach the manager through it. */
        val holder: Companion get() = this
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
