/*
 * Hosts a scrollable month calendar built from week rows, marks the days that have schedules, and
 * lists the schedules of the chosen day below it. onViewCreated runs initData to build the day
 * list around today and wrap it into week rows for the ListView adapter, then runs setupListeners.
 * Each onResume reloads calendars and schedules: the results land in schedulesList, and
 * refreshCalendarView re-marks the weeks and rebuilds daySchedules for choiceDay. Scrolling to
 * either end of the list extends calendarDays by six steps in that direction, and pageIndex counts
 * those steps. Once it passes 12, the next edge hit rebuilds the calendar around the edge month
 * instead. The today button and initData share the same build sequence.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesQuery
import com.selnotro.atwork.calendar.adapter.CalendarAdapter
import com.selnotro.atwork.calendar.adapter.SchedulesListAdapter
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.bing.items.BingItemList
import com.selnotro.atwork.bing.items.ReminderItem
import com.selnotro.atwork.bing.items.ScheduleReminder
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.service.CalendarDataListener
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

import java.text.SimpleDateFormat
import java.util.Date

class CalendarFragment : BaseFragment() {
    private lateinit var buttonBack: LinearLayout
    private lateinit var listView: ListView
    private lateinit var topText: TextView
    private lateinit var today: ImageView
    private lateinit var tvDate: TextView
    private lateinit var rlChange: RelativeLayout
    private lateinit var ivChange: ImageView
    private lateinit var ivMenu: ImageView
    private lateinit var ivNewCalendar: ImageView
    private lateinit var btNewSchedules: RelativeLayout
    private lateinit var rvSchedules: RecyclerView
    private lateinit var tvIconExplain: TextView
    private lateinit var calendarView: CalendarAdapter
    /**
     * Build inputs for CalendarManager. year and month are reloaded from a day's minute and
     * advanceDays fields before each extension, while day keeps the day of month from the last
     * full build.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Direction passed to initCalendarWithOffset: -1 extends backwards and 1 forwards; 0
     * accompanies a fresh initCalendar.
     */
    private var dayOffset = 0
    private var weekOffset = 0
    /**
     * Counts extension steps in either direction since the last rebuild. Each edge hit adds 6, so
     * from 1 it reaches 7 and then 13, and the third edge hit (13 > 12) triggers a rebuild instead
     * of another extension.
     */
    private var pageIndex = 1
    /**
     * Page size for the schedule query and also the threshold for fetching the next page: a page
     * with at least this many results means more may follow.
     */
    private var pageSize = 100
    private var monthWindow = 24
    /**
     * Set by touch or fling scroll states and cleared on idle, so the top-text update and edge
     * extension react only to user scrolling, not to setSelection calls.
     */
    private var scrolling = false
    private var selectedDay: ScheduleReminder? = null
    /**
     * The day the user last picked. It supplies the timestamp extras for new and detail screens
     * and is the day whose schedules are listed. selectedDay is only written by the initial
     * selection runnables.
     */
    private var choiceDay: ScheduleReminder? = null
    /**
     * Today in yyyy-M-d form, captured once in initData; the today button parses it back, so it
     * keeps the date from when the view was created.
     */
    private var currentDate = ""
    /**
     * True while the calendar list is 210dp tall and false at 105dp; it also decides which visible
     * row feeds the month title while scrolling.
     */
    private var expanded = true
    /**
     * Flat day list that CalendarManager fills and extends; calendarWeeks is always regrouped from
     * it after a change, and indexes 13 and size - 15 are read as the anchor days near each end.
     */
    private var calendarDays = ArrayList<ScheduleReminder>()
    private var calendarWeeks = ArrayList<BingItemList>()
    /**
     * Merged schedules for all loaded calendars, used both for the day marks and for building
     * daySchedules.
     */
    private var schedulesList = ArrayList<SchedulesListData>()
    private var pendingDays = ArrayList<ScheduleReminder>()
    /**
     * Accumulates schedule pages across recursive loadSchedulesPage calls until a short page ends
     * the run.
     */
    private var pendingSchedules = ArrayList<SchedulesListData>()
    private lateinit var schedulesAdapter: SchedulesListAdapter
    private val lock = Any()
    /**
     * Holds calendar ids from the last sync, despite the name; it is the calendar filter for every
     * schedule query.
     */
    private var scheduleDates = ArrayList<String>()
    /**
     * skip value of the next schedule page request; reset to 0 at each sync.
     */
    private var scheduleOffset = 0
    /**
     * Backing list handed to SchedulesListAdapter; updateDaySchedules refills this same list in
     * place and then notifies the adapter.
     */
    private var daySchedules = ArrayList<SchedulesListData>()

    /**
     * Orders a day's schedule copies through ScheduleTimeUtil.compareSchedules relative to the
     * given day; if either side is null, compare returns 1.
     */
    private class DayScheduleComparator(private val reminder: ScheduleReminder) : java.util.Comparator<SchedulesListData>
     {
         override fun compare(s1: SchedulesListData?, s2: SchedulesListData?): Int {
             return if (s1 == null || s2 == null) 1 else ScheduleTimeUtil.compareSchedules(s1, s2, reminder)
         }
     }


    /**
     * 加载日历详情数据
     */
    private fun loadCalendarDetailData() {
            // Syncs the calendar list first, because the schedule queries need its ids. On success
            // it starts both the paged remote load and the calendar-based query. On error it
            // empties schedulesList and refreshes, so stale marks are cleared.
            CalendarManager.instance.syncCalendars(object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
                override fun onResult(data: ArrayList<CalendarDetailData>) {
                    scheduleDates.clear()
                    for (i in 0 until data.size) {
                        scheduleDates.add(data[i].id)
                    }
                    // Every sync starts paging from the first page.
                    scheduleOffset = 0
                    loadSchedulesPage()
                    // This query clears pendingSchedules and sets schedulesList from its own
                    // result, so whichever of the two loads finishes last decides what is shown.
                    fetchScheduleList()
                }
    
                override fun onError(error: String) {
                    schedulesList.clear()
                    refreshCalendarView()
                }
            })
    }

    /**
     * 加载日程数据分页
     */
    private fun loadSchedulesPage() {
        // Skipped once the fragment is detached, because the request needs a non-null context.
        if (isAdded) {
            val query = SchedulesQuery().apply {
                skip = scheduleOffset
                limit = pageSize
                calendarIds = CalendarManager.instance.joinWithComma(scheduleDates)
            }
            CalendarService.getSchedulesList(getContext()!!, scheduleDates, query, object : ApiCallback3<SchedulesListResponse?> {
                override fun onSuccess(result: SchedulesListResponse?) {
                    if (result != null) {
                        // An empty first page stops the run here and leaves schedulesList as the
                        // other query set it. An empty later page still falls through, so a total
                        // of exactly 200 schedules ends with a third, empty page that triggers the
                        // merge.
                        if (result.schedules.size > 0 || scheduleOffset != 0) {
                            pendingSchedules.addAll(result.schedules)
                            // Example with 250 schedules: offsets 0 and 100 each return 100 and
                            // recurse, offset 200 returns 50, which is less than 100, so the 250
                            // buffered entries are merged.
                            if (result.schedules.size >= pageSize) {
                                scheduleOffset += pageSize
                                loadSchedulesPage()
                            } else {
                                // The merged result replaces schedulesList wholesale; a merge
                                // error is ignored and leaves the previous list in place.
                                CalendarManager.instance.querySchedulesPage(false, scheduleDates, pendingSchedules, object : CalendarResultCallback<ArrayList<SchedulesListData>> {
                                    override fun onResult(totalList: ArrayList<SchedulesListData>) {
                                        schedulesList.clear()
                                        schedulesList.addAll(totalList)
                                        refreshCalendarView()
                                    }
    
                                    override fun onError(error: String) {}
                                })
                            }
                        }
                    }
                }
    
                // A failed page ends the run silently; entries already buffered stay in
                // pendingSchedules.
                override fun onFail(errorCode: Int, errorMsg: String) {
    
                }
            })
        }
    }

    /**
     * 日程列表
     */
    private fun fetchScheduleList() {
        // Empties the page buffer that loadSchedulesPage appends to.
        pendingSchedules.clear()
        CalendarManager.instance.querySchedulesByCalendars( scheduleDates, object : CalendarResultCallback<ArrayList<SchedulesListData>> {
            override fun onResult(data: ArrayList<SchedulesListData>) {
                schedulesList.clear()
                schedulesList.addAll(data)
                refreshCalendarView()
            }

            override fun onError(error: String) {
                schedulesList.clear()
                refreshCalendarView()
            }
        })
    }

    /**
     * 展示选中时间
     *
     */
    private fun showSelectedDate(selectedDay: ScheduleReminder, dayOfWeek: Int) {
        val rawFormat = getString(R.string.calednar_show_date)
        // Fills the date label with the day's advanceDays value, the part of its name before the
        // first dot, and the weekday name for the 1-based dayOfWeek.
        val formatted = String.format(rawFormat, selectedDay.advanceDays.toString(), selectedDay.name.split(".")[0], CalendarManager.instance.getWeekdayName(dayOfWeek))
        tvDate.setText(formatted)
    }

    /**
     * 设置点击事件
     */
    private fun setupListeners() {
        // Opens the icon explanation page in WebViewActivity.
        tvIconExplain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val action = WebViewControlAction.create()
                        .setUrl("https://docs.example/articles/calendar-icon-explain")
                val intent = WebViewActivity.getIntent(mActivity, action)
                startActivity(intent)
            }
        })

        ivMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                    val intent = CalendarListActivity.createIntent(getContext()!!)
                    startActivity(intent)
            }
        })
        // Starts schedule creation with the chosen day's schedules and, when a day is picked, that
        // day's timestamp; btNewSchedules below does the same.
        ivNewCalendar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                    val intent = NewSchedulesActivity.createIntent(getContext()!!)
                    intent.putExtra("SCHEDULES_LIST_DATA", daySchedules)
                    choiceDay?.let {
                        intent.putExtra("CHOICE_DAY_TIME", it.timestamp)
                    }
                    startActivity(intent)
            }
        })
        btNewSchedules.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                    val intent = NewSchedulesActivity.createIntent(getContext()!!)
                    intent.putExtra("SCHEDULES_LIST_DATA", daySchedules)
                    choiceDay?.let {
                        intent.putExtra("CHOICE_DAY_TIME", it.timestamp)
                    }
                    startActivity(intent)
            }
        })
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            // While the user scrolls, the month title follows a row past the first visible one:
            // two rows down when expanded, one when collapsed.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (scrolling) {
                    val row = if (expanded) firstVisibleItem + 2 else firstVisibleItem + 1
                    val anyItem = calendarWeeks[row].items[0]
                    updateTopText(anyItem)
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        // Edge handling runs only when the idle state ends a user scroll;
                        // scrolling is cleared afterwards in either case.
                        if (scrolling) {
                        // Bottom edge reached: either rebuild around the month near the end or
                        // append six more steps forward.
                        if (listView.lastVisiblePosition == listView.count - 1) {
                            if (pageIndex > 12){
                                pageIndex = 1
                                dayOffset = 0
                                weekOffset = 0
                                // The day 15 from the end gives the year and month to restart
                                // from; it is read before calendarDays is cleared.
                                year = calendarDays[calendarDays.size - 15].minute
                                month = calendarDays[calendarDays.size - 15].advanceDays
                                calendarDays.clear()
                                // Clears the adapter's highlight, since row positions change after
                                // a rebuild.
                                calendarView.selectedPosition = -1
                                CalendarManager.instance.initCalendar(calendarDays, dayOffset, weekOffset, year, month, day)

                                val tempWeeks = CalendarManager.instance.groupIntoWeeks(calendarDays)
                                calendarWeeks.clear()
                                calendarWeeks.addAll(tempWeeks)
                                calendarView.data = calendarWeeks
                                // After a forward rebuild the list jumps to the first row.
                                listView.setSelection(0)
                                refreshCalendarView();
                            }else{
                                // Each pass rereads the anchor from the growing list, so every
                                // step extends from the new end rather than from the same month.
                                for (l in 0 until 6){
                                    dayOffset = 1
                                    year = calendarDays[calendarDays.size - 15].minute
                                    month = calendarDays[calendarDays.size - 15].advanceDays
                                    CalendarManager.instance.initCalendarWithOffset(calendarDays, dayOffset, weekOffset, year, month, day, 1)
                                    pageIndex++
                                }

                                val weeksTemp = CalendarManager.instance.groupIntoWeeks(calendarDays)
                                calendarWeeks.clear()
                                calendarWeeks.addAll(weeksTemp)
                                calendarView.data = calendarWeeks
                                refreshCalendarView();
                                today.visibility = View.VISIBLE
                            }
                        }
                        // Top edge reached: the same logic mirrored, anchored on calendarDays[13]
                        // and extending backwards.
                        if (listView.firstVisiblePosition == 0) {
                            // Snapshot of the week count before prepending, used to keep the same
                            // week in view afterwards.
                            val weeksInput = ArrayList(calendarWeeks)
                            if (pageIndex > 12){
                                pageIndex = 1
                                dayOffset = 0
                                weekOffset = 0
                                year = calendarDays[13].minute
                                month = calendarDays[13].advanceDays
                                calendarDays.clear()
                                calendarView.selectedPosition = -1
                                CalendarManager.instance.initCalendar(calendarDays, dayOffset, weekOffset, year, month, day)
                                val tempWeeks = CalendarManager.instance.groupIntoWeeks(calendarDays)
                                calendarWeeks.clear()
                                calendarWeeks.addAll(tempWeeks)
                                calendarView.data = calendarWeeks
                                // After a backward rebuild the selection goes to the end of the
                                // new week list.
                                listView.setSelection(tempWeeks.size)
                                refreshCalendarView();
                            }else{
                                for (l in 0 until 6){
                                    dayOffset = -1;
                                    year = calendarDays[13].minute
                                    month = calendarDays[13].advanceDays
                                    CalendarManager.instance.initCalendarWithOffset(calendarDays, dayOffset, weekOffset, year, month, day, -1)
                                    pageIndex++
                                }
                                val weeksTemp = CalendarManager.instance.groupIntoWeeks(calendarDays)
                                calendarWeeks.clear()
                                calendarWeeks.addAll(weeksTemp)
                                calendarView.data = calendarWeeks
                                // Prepended weeks shift the old rows down. If the list grows from
                                // 18 to 44 weeks, selecting row 26 keeps the previously first row
                                // in view.
                                listView.setSelection(weeksTemp.size - weeksInput.size)
                                refreshCalendarView();
                                today.visibility = View.VISIBLE
                            }
                        }
                        }
                        scrolling = false
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_FLING -> scrolling = true
                }
            }
        })
        calendarView.setOnItemClickListener(object : CalendarAdapter.ItemClickListener {
            // dayOfWeek is 1-based and indexes the row's items. previousRow is negative when no
            // earlier row is highlighted, so there is nothing to clear.
            override fun onItemClick(dayOfWeek: Int, currentRow: Int, previousRow: Int, calendarDataOfDay: ScheduleReminder) {
                choiceDay = calendarDataOfDay
                // The today button appears only when the picked day is not today.
                today.visibility = if (ScheduleTimeUtil.isToday(calendarDataOfDay.timestamp)) View.GONE else View.VISIBLE
                showSelectedDate(calendarDataOfDay, dayOfWeek)
                updateTopText(calendarDataOfDay)
                updateDaySchedules(calendarDataOfDay)
                if (previousRow >= 0) {
                    // Clears the enabled flag on the whole previous row, so only one day stays
                    // highlighted.
                    for (z in 0 until calendarWeeks[previousRow].items.size) {
                        calendarWeeks[previousRow].items[z].enabled = false
                    }
                }
                calendarWeeks[currentRow].items[dayOfWeek - 1].enabled = true
                calendarView.notifyDataSetChanged()
            }
        })
        today.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rebuilds the calendar around the stored currentDate with the same three-step
                // sequence as initData: a base block, one step back, one step forward.
                pageIndex = 1
                dayOffset = 0
                weekOffset = 0
                year = currentDate.split("-")[0].toInt()
                month = currentDate.split("-")[1].toInt()
                day = currentDate.split("-")[2].toInt()
                calendarDays.clear()
                CalendarManager.instance.initCalendar(calendarDays, dayOffset, weekOffset, year, month, day)
                // calendarWeeks is replaced by a new list here, then refilled with all weeks and
                // handed to the adapter.
                calendarWeeks = CalendarManager.instance.groupIntoWeeks(calendarDays)
                val tempWeeksList = ArrayList(calendarWeeks)
                val tempWeeksListSize = tempWeeksList.size
                dayOffset = -1
                year = calendarDays[13].minute
                month = calendarDays[13].advanceDays
                CalendarManager.instance.initCalendarWithOffset(calendarDays, dayOffset, weekOffset, year, month, day, -1)
                dayOffset = 1
                year = calendarDays[calendarDays.size - 15].minute
                month = calendarDays[calendarDays.size - 15].advanceDays
                CalendarManager.instance.initCalendarWithOffset(calendarDays, dayOffset, weekOffset, year, month, day, 1)
                val allWeeks = CalendarManager.instance.groupIntoWeeks(calendarDays)
                val allWeeksSize = allWeeks.size
                calendarWeeks.clear()
                calendarWeeks.addAll(allWeeks)
                calendarView.data = calendarWeeks
                refreshCalendarView()
                // Posted to run after the rebuild, so CalendarManager's selectedIndex and
                // selectedRow, set during the build, can be read. The rest repeats initData's
                // initial selection and then hides the today button.
                Handler().postAtTime(object : Runnable {
                    override fun run() {
                        // Index worked example: with 6 base weeks and 18 in total, row 18 - 6 + 2
                        // = 14 supplies the month title.
                        val schedules = calendarWeeks[allWeeksSize - tempWeeksListSize + 2].items[0]
                        val rawFormat = getString(R.string.calednar_title)
                        val formatted = String.format(rawFormat, schedules.minute.toString(), schedules.advanceDays)
                        topText.setText(formatted)
                        selectedDay = calendarDays[CalendarManager.instance.selectedIndex]
                        val selected = selectedDay
                        if (selected != null) {
                            val rawFormat2 = getString(R.string.calednar_show_date)
                            val formatted2 = String.format(rawFormat2, selected.advanceDays.toString(), selected.name.split(".")[0], CalendarManager.instance.getWeekdayName(selected.hour))
                            tvDate.setText(formatted2)
                            choiceDay = selectedDay
                            calendarWeeks[CalendarManager.instance.selectedRow].items[selected.hour - 1].enabled = true
                            calendarView.notifyDataSetChanged()
                            choiceDay?.let {
                                updateTopText(it)
                                updateDaySchedules(it)
                            }
                            today.visibility = View.GONE
                            listView.setSelection(CalendarManager.instance.selectedRow)
                        }
                    }
                }, 500)
            }
        })
        // Toggles between the 210dp and 105dp list heights and swaps the arrow icon to match.
        rlChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val params = listView.layoutParams as LinearLayout.LayoutParams
                if (expanded) {
                    expanded = false
                    params.height = DensityUtil.dpToPx(105F)
                    ivChange.setImageResource(R.mipmap.icon_calendar_arrow_down)
                } else {
                    expanded = true
                    params.height = DensityUtil.dpToPx(210F)
                    ivChange.setImageResource(R.mipmap.icon_calendar_arrow_up)
                }
                listView.layoutParams =  params as ViewGroup.LayoutParams?
            }
        })
        schedulesAdapter.setItemClickListener(object : SchedulesListAdapter.SchedulesClickListener {
            // Opens the schedule detail with the tapped schedule, its service type id, a flag
            // marking this fragment as the caller and, when a day is picked, that day's timestamp.
            override fun onItemClick(v: View, position: Int, data: SchedulesListData) {
                    val intent = SchedulesDetailActivity.createIntent(mActivity)
                    intent.putExtra("SCHEDULES_DATA", data)
                    intent.putExtra("SERVICE_TYPE_ID_DATA", data.serviceTypeId)
                    intent.putExtra("FROM_CALENDAR_FRAGMENT", true)
                choiceDay?.let {
                    intent.putExtra("SCHEDULES_DAY_DATA", it.timestamp)
                }
                startActivity(intent)
            }
        })
        buttonBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * 加载日历视图标注数据
     */
    private fun refreshCalendarView() {
        // Lets CalendarManager mark schedule days on the week rows. A non-empty result redraws the
        // calendar and rebuilds the chosen day's list, so both views reflect the latest
        // schedulesList.
        CalendarManager.instance.calculateScheduleMarks(
                calendarWeeks,
                schedulesList,
                object : CalendarDataListener {
                override fun onCalendarDataLoaded(updatedWeeks: ArrayList<BingItemList>) {
                    if (!updatedWeeks.isEmpty()) {
                        calendarView.notifyDataSetChanged()
                        if (choiceDay != null) {
                            choiceDay?.let {
                                updateDaySchedules(it)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * 展示月份
     */
    private fun updateTopText(anyScheduleReminder: ScheduleReminder) {
        // Builds the month title from the day's minute and advanceDays values, the same fields
        // used as year and month elsewhere.
        val rawFormat = getString(R.string.calednar_title)
        val formatted = String.format(rawFormat, anyScheduleReminder.minute.toString(), anyScheduleReminder.advanceDays)
        topText.setText(formatted)
    }

    /**
     * 当天日程列表
     */
    private fun updateDaySchedules(dayOfScheduleReminder: ScheduleReminder) {
            // Each day item is cast to ReminderItem, so every item of the day must be one. A
            // schedule matching several items of the day is added once per item, each copy
            // carrying that item's time.
            daySchedules.clear()
            for (i in 0 until schedulesList.size) {
                for (j in 0 until dayOfScheduleReminder.items.size) {
                    if (schedulesList[i].id == (dayOfScheduleReminder.items[j] as ReminderItem).label) {
                        val scheduleData = SchedulesListData(schedulesList[i])
                        scheduleData.dayTime = (dayOfScheduleReminder.items[j] as ReminderItem).time
                        // id plus dayTime keeps repeated copies of one schedule distinct, which
                        // matters because the adapter uses stable ids.
                        scheduleData.uniqueKey = scheduleData.id + scheduleData.dayTime
                        daySchedules.add(scheduleData)
                    }
                }
            }
            // Sorting happens after all copies are collected; the adapter is then told the day's
            // timestamp before redrawing.
            daySchedules.sortWith(DayScheduleComparator(dayOfScheduleReminder))
            schedulesAdapter.setSelectedTime(dayOfScheduleReminder.timestamp)
            schedulesAdapter.notifyDataSetChanged()
    }

    private fun initData() {
        val now = Date()
        // Non-padded yyyy-M-d, so splitting on '-' gives plain year, month and day numbers.
        val dateFormat = SimpleDateFormat("yyyy-M-d") // 格式化日期
        val nowDate = dateFormat.format(now)
        currentDate = nowDate
        dayOffset = 0
        weekOffset = 0
        year = nowDate.split("-")[0].toInt()
        month = nowDate.split("-")[1].toInt()
        day = nowDate.split("-")[2].toInt()
        calendarDays.clear()
        CalendarManager.instance.initCalendar(calendarDays, dayOffset, weekOffset, year, month, day)
        // Size of the base block only, before extending backwards and forwards; the post below
        // uses it to find the title row.
        calendarWeeks = CalendarManager.instance.groupIntoWeeks(calendarDays)
        val tempWeeksList = ArrayList(calendarWeeks)
        val tempWeeksListSize = tempWeeksList.size
        // Extends one step back from the day at index 13 and then one step forward from the day 15
        // from the end.
        dayOffset = -1
        year = calendarDays[13].minute
        month = calendarDays[13].advanceDays
        CalendarManager.instance.initCalendarWithOffset(calendarDays, dayOffset, weekOffset, year, month, day, -1)
        dayOffset = 1
        year = calendarDays[calendarDays.size - 15].minute
        month = calendarDays[calendarDays.size - 15].advanceDays
        CalendarManager.instance.initCalendarWithOffset(calendarDays, dayOffset, weekOffset, year, month, day, 1)
        val allWeeks = CalendarManager.instance.groupIntoWeeks(calendarDays)
        val allWeeksSize = allWeeks.size
        calendarWeeks.clear()
        calendarWeeks.addAll(allWeeks)
        // The calendar adapter is created here; setupListeners depends on it and on
        // schedulesAdapter, so initData must run first.
        calendarView = CalendarAdapter(mActivity)
        listView.overScrollMode = View.OVER_SCROLL_NEVER
        listView.adapter = calendarView
        calendarView.setData(calendarWeeks)
        // Posted so CalendarManager's selectedIndex and selectedRow from the build are in place.
        // It highlights the selected day through its hour field as 1-based weekday, fills the
        // labels and the day's schedules, and scrolls to its row.
        Handler().postAtTime(object : Runnable {
            override fun run() {
                val schedules = calendarWeeks[allWeeksSize - tempWeeksListSize + 2].items[0]
                val rawFormat = getString(R.string.calednar_title)
                val formatted = String.format(rawFormat, schedules.minute.toString(), schedules.advanceDays)
                topText.setText(formatted)
                selectedDay = calendarDays[CalendarManager.instance.selectedIndex]
                val selected = selectedDay
                if (selected != null) {
                    val rawFormat2 = getString(R.string.calednar_show_date)
                    val formatted2 = String.format(rawFormat2, selected.advanceDays.toString(), selected.name.split(".")[0], CalendarManager.instance.getWeekdayName(selected.hour))
                    tvDate.setText(formatted2)
                    choiceDay = selectedDay
                    calendarWeeks[CalendarManager.instance.selectedRow].items[selected.hour - 1].enabled = true
                    calendarView.notifyDataSetChanged()
                    choiceDay?.let {
                        updateTopText(it)
                        updateDaySchedules(it)
                    }
                    listView.setSelection(CalendarManager.instance.selectedRow)
                }
            }
        }, 500)
        val animator = rvSchedules.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0
        }
        // The schedule list's own vertical scrolling is turned off through its layout manager.
        val noScrollLayoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        disableRecyclerAnimations()
        rvSchedules.layoutManager = noScrollLayoutManager
        // The adapter gets the daySchedules list that updateDaySchedules refills in place.
        schedulesAdapter = SchedulesListAdapter(daySchedules,getContext()!!)
        schedulesAdapter.setHasStableIds(true)
        rvSchedules.adapter = schedulesAdapter
    }

    /**
     * Closes the host through finish() and then returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    fun disableRecyclerAnimations() {
        // Requires the RecyclerView's item animator to be a non-null SimpleItemAnimator; it zeroes
        // every animation duration and turns off change animations.
        rvSchedules.itemAnimator!!.addDuration = 0
        rvSchedules.itemAnimator!!.changeDuration = 0
        rvSchedules.itemAnimator!!.moveDuration = 0
        rvSchedules.itemAnimator!!.removeDuration = 0
        (rvSchedules.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater
                     .inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so schedules created or edited in other screens appear when the
        // user comes back.
        loadCalendarDetailData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the calendar red-dot flag once this screen is shown.
        if (LoginUserInfo.getInstance().getCalendarRedDotShow(getContext())) {
            LoginUserInfo.getInstance()
                    .setCalendarRedDotShow(getContext(), false)
        }
                    val calendarTimeStr = LoginUserInfo.getInstance()
                            .getCalendarClearRedDotTime(getContext())
                    val figureCalendar =
                        DateTimeUtil.formatDate(calendarTimeStr, "yyyyMMdd")
                            .toLong()
                    val todayCalendar =
                        DateTimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd")
                            .toLong()


        // initData needs the views bound by initViews, and setupListeners needs the adapters that
        // initData creates.
        initData()
        setupListeners()
    }

    /**
     * Binds every lateinit view field; these must be set before initData or any listener touches
     * them.
     */
    override fun initViews(view: View) {
        buttonBack = view.findViewById(R.id.buttonBack)
        listView = view.findViewById(R.id.listView)
        topText = view.findViewById(R.id.tv_month)
        today = view.findViewById(R.id.btn_today)
        tvDate = view.findViewById(R.id.tvDate)
        rlChange = view.findViewById(R.id.rlChange)
        ivChange = view.findViewById(R.id.ivChange)
        ivMenu = view.findViewById(R.id.ivMenu)
        ivNewCalendar = view.findViewById(R.id.ivNewCalendar)
        btNewSchedules = view.findViewById(R.id.btNewSchedules)
        rvSchedules = view.findViewById(R.id.rvSchedules)
        tvIconExplain = view.findViewById(R.id.tvIconExplain)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
