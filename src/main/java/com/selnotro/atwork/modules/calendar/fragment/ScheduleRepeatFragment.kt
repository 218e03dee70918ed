/*
 * Lets the user pick a schedule's repeat type and repeat end day, then returns both to the hosting
 * activity as a result. initData reads the current values from the activity intent, fills a
 * six-row choice list and prepares a date picker. registerListener makes the end-time row offer a
 * choice between never stopping and picking a day. The list clicks, the choice dialog and the
 * picker lambda all update the shared type and end-time fields, and onBackPressed writes these
 * into the result intent before finishing. The end-time row is hidden whenever the type is none.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.pickerview.b.a
import com.selnotro.atwork.calendar.adapter.RemindChoiceAdapter
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.modules.calendar.component.ChoiceOneAllDialog
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.w6s.AppContextHolder
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ScheduleRepeatFragment: BaseFragment() {
    private lateinit var repeatTypeList: RecyclerView
    private lateinit var titleView:TextView
    private lateinit var backView:ImageView
    private lateinit var repeatTimeLayout:RelativeLayout
    private lateinit var repeatEndTimeView:TextView
    private lateinit var repeatAdapter: RemindChoiceAdapter
    private lateinit var timePicker: a
    /**
     * Begin and end days, kept in the numeric form passed in the intent and written back; the
     * picker lambda stores the chosen day's yyyyMMdd text, parsed as a number, in repeatEndTime.
     */
    private var repeatBeginTime = -1L
    private var repeatEndTime = -1L
    /**
     * One of none, daily, weekly, monthly, yearly or workday; getRepeatTypeIndex and the list
     * click handler map these to and from list positions 0 to 5.
     */
    private var repeatType = "none"
    /**
     * Range values read when the picker is opened; startDate is replaced by beginCalendar when a
     * begin time is supplied.
     */
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar
    private var beginCalendar: Calendar  = Calendar.getInstance()
    private var endCalendar: Calendar = Calendar.getInstance()
    private val repeatTypeNames = ArrayList<String>()
    private fun initData() {
        titleView.text = getString(R.string.schedules_repeat_type)

        startDate = Calendar.getInstance()
        startDate.set(1900, 1, 1)
        endDate = Calendar.getInstance()
        endDate.set(2100, 1, 1)

        // A missing extra yields 0, which skips this block and leaves the label as inflated.
        repeatEndTime = mActivity.intent.getLongExtra("REPEAT_END_TIME", 0)
        if (repeatEndTime > 0) {
            // Four zeros are appended to the stored day number before parsing, so an eight-digit
            // value becomes a twelve-digit string.
            val endMillis = ScheduleTimeUtil.Helper.parseDateTime(repeatEndTime.toString() + "0000")
            endCalendar.time = Date(endMillis)
            val s = DateTimeUtil.formatDate(endCalendar.timeInMillis, DateTimeUtil.getFullDatePattern(AppContextHolder.getAppContext()))
            repeatEndTimeView.text = s
        }

        repeatBeginTime = mActivity.intent.getLongExtra("REPEAT_BEGIN_TIME", 0)
        if (repeatBeginTime > 0) {
            val beginMillis = ScheduleTimeUtil.Helper.parseDateTime(repeatBeginTime.toString() + "0000")
            beginCalendar.time = Date(beginMillis)
            // From here on startDate and beginCalendar refer to the same Calendar object.
            startDate = beginCalendar
        }

        // An end at or beyond getMaxScheduleDate, or no begin time at all, shows the end as never.
        // This runs after the blocks above and overrides any label they set.
        if (repeatEndTime >= ScheduleTimeUtil.Helper.getMaxScheduleDate() || repeatBeginTime <= 0) {
            val todayStart = DateTimeUtil.getTodayStart()
            endCalendar.time = Date(todayStart)
            repeatEndTimeView.text = getString(R.string.schedules_never)
        }

        // Without a type extra, repeatType keeps its default of none and the end-time row keeps
        // its inflated visibility.
        if (!TextUtils.isEmpty(mActivity.intent.getStringExtra("REPEAT_TYPE"))) {
            repeatType = mActivity.intent.getStringExtra("REPEAT_TYPE")!!
            repeatTimeLayout.visibility = if (repeatType == "none") View.GONE else View.VISIBLE
        }

        // The position of each label decides the stored type, so this order must match
        // getRepeatTypeIndex and the click mapping below.
        repeatTypeNames.add(ScheduleTimeUtil.Helper.getRepeatNoneLabel())
        repeatTypeNames.add(ScheduleTimeUtil.Helper.getRepeatDailyLabel())
        repeatTypeNames.add(ScheduleTimeUtil.Helper.getRepeatWeeklyLabel())
        repeatTypeNames.add(ScheduleTimeUtil.Helper.getRepeatMonthlyLabel())
        repeatTypeNames.add(ScheduleTimeUtil.Helper.getRepeatYearlyLabel())
        repeatTypeNames.add(ScheduleTimeUtil.Helper.getRepeatWorkdayLabel())

        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        repeatAdapter = RemindChoiceAdapter(repeatTypeNames, context!!, getRepeatTypeIndex(repeatType))
        repeatTypeList.layoutManager = layoutManager
        repeatTypeList.adapter = repeatAdapter
        repeatAdapter.setItemClickListener(object : RemindChoiceAdapter.RemindClickListener {

            override fun onItemClick(i: Int, data: String, showStr: String) {
                // Any position outside 1 to 5, including 0, leaves the type as none; for example,
                // position 3 gives monthly.
                repeatType = "none"
                when(i) {
                    1 -> repeatType = "daily"
                    2 -> repeatType = "weekly"
                    3 -> repeatType = "monthly"
                    4 -> repeatType = "yearly"
                    5 -> repeatType = "workday"
                }
                repeatTimeLayout.visibility = if (repeatType == "none") View.GONE else View.VISIBLE

            }
        })

        // The lambda formats the given Date as yyyyMMdd and stores that number as repeatEndTime. A
        // day at or past getMaxScheduleDate is treated as never, just like the first option of the
        // choice dialog.
        timePicker = a(mActivity, com.velbevan.pickerview.d.e_2({ date: Date, v: View? ->
            val s = DateTimeUtil.formatDate(date.time, "yyyyMMdd")
            repeatEndTime = s.toLong()
            if (repeatEndTime >= ScheduleTimeUtil.Helper.getMaxScheduleDate()) {
                endCalendar.time = Date(DateTimeUtil.getTodayStart())
                repeatEndTimeView.text = getString(R.string.schedules_never)
            } else {
                val s = DateTimeUtil.formatDate(date.time, DateTimeUtil.getFullDatePattern(AppContextHolder.getAppContext()))
                repeatEndTimeView.text = s
                endCalendar.time = date
            }
        })
        )

    }

    /**
     * Maps a stored repeat type to its list position for the initial selection; unknown strings,
     * including none, give 0.
     */
    private fun getRepeatTypeIndex(s: String): Int {
        return when(s) {
            "daily" -> 1
            "weekly" -> 2
            "monthly" -> 3
            "yearly" -> 4
            "workday" -> 5
            else -> 0
        }
    }

    private fun registerListener() {
        repeatTimeLayout.setOnClickListener {
            val choiceDialog = ChoiceOneAllDialog(getString(R.string.schedules_never_stop), getString(R.string.schedules_choice_end_time))
            choiceDialog.show(fragmentManager!!,"RebuildSchedulesPopDialog")
            choiceDialog.setListener(object : ChoiceOneAllDialog.ChoiceListener {
                override fun onChoiceSelected(choiceOne: Boolean) {
                    // The first choice means the repeat never stops: repeatEndTime becomes
                    // getMaxScheduleDate itself, and endCalendar becomes the start of today.
                    if (choiceOne) {
                        repeatEndTime = ScheduleTimeUtil.Helper.getMaxScheduleDate()
                        repeatEndTimeView.text = getString(R.string.schedules_never)
                        endCalendar.time = Date(DateTimeUtil.getTodayStart())
                    } else {
                        // endCalendar, startDate and endDate are read here at click time, so any
                        // later change to them takes effect the next time the row is tapped.
                        timePicker.h(null, Calendar.getInstance())
                                .e(endCalendar)
                                .d(getString(R.string.CANCEL))
                                .k(getString(R.string.OK))
                                .g(true)
                                .b(false)
                                .l(Color.BLACK)
                                .i(16)
                                .j(Color.parseColor("#333333"))
                                .c(Color.parseColor("#333333"))
                                .h(startDate, endDate)
                                .m(booleanArrayOf(true, true, true, false, false, false))
                                .f(getString(R.string.calednar_year), getString(R.string.calednar_month), getString(R.string.calednar_day), getString(R.string.calednar_hour), getString(R.string.calednar_min), "秒")
                                .a().t()
                    }
                }
            })

        }

        backView.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Writes the current type and end time into the result with RESULT_OK on every back press,
     * then finishes, so the activity receives the values even when nothing changed.
     */
    override fun onBackPressed(): Boolean {
        val intent = Intent()
        intent.putExtra("DATA_REPEAT_TYPE", repeatType)
        intent.putExtra("DATA_REPEAT_END_TIME", repeatEndTime)
        mActivity.setResult(Activity.RESULT_OK, intent)
        finish()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_repeat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered before initData; they touch timePicker only inside click
        // handlers, which run after initData has assigned it.
        registerListener()
        initData()
    }

    /**
     * These lateinit views must be assigned before onViewCreated calls registerListener and
     * initData, because both read them.
     */
    override fun bindViews(view: View) {
        repeatTypeList = view.findViewById(R.id.rlList)
        titleView = view.findViewById(R.id.title_bar_common_title)
        backView = view.findViewById(R.id.title_bar_common_back)
        repeatTimeLayout = view.findViewById(R.id.rlRepeatTime)
        repeatEndTimeView = view.findViewById(R.id.tvRepeatEndTime)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
