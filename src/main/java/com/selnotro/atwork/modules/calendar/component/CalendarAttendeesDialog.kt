/*
 * Shows a full-window pop dialog listing a schedule's attendees and reports which attendee the
 * user tapped. The constructor keeps the schedule's attendee list and schedule data, and
 * onCreateView passes them with the schedule id to AttendeeListAdapter. A tap on an adapter row
 * goes to whichever OnAttendeeClickListener is set at that moment, while the back button only
 * dismisses.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.calendar.adapter.AttendeeListAdapter
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R

/**
 * 日程详情参与人列表弹窗
 */
class CalendarAttendeesDialog(schedulesListData: SchedulesListData, private val scheduleId: Long) : BaseCommonPopDialogFragment() {

    /**标题、返回*/
    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView
    /**参与人列表*/
    private lateinit var attendeeList: RecyclerView
    /**适配器*/
    private lateinit var adapter: AttendeeListAdapter
    /**
     * Read once at construction, so the adapter shows the attendee list object the schedule data
     * held at that time.
     */
    private val attendees: ArrayList<SchedulesAttendeesData> = schedulesListData.attendees
    private val schedulesData: SchedulesListData
    private var clickListener: OnAttendeeClickListener? = null
    private var cachedMap: HashMap<*, *>? = null


    init {
        this.schedulesData = schedulesListData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with a no-title theme gives the dialog its whole window without a title
        // bar; onViewCreated then makes the window background transparent.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.component_color_list_pop, null)
        titleView = view.findViewById(R.id.title_bar_common_title)
        backButton = view.findViewById(R.id.title_bar_common_back)
        attendeeList = view.findViewById(R.id.rlList)
        // Must run before registerListener, which attaches to the lateinit adapter created here
        // and would throw if the adapter were still unset.
        setupAttendeeList()
        registerListener()
        return view
    }

    /**
     * 透明背景
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 状态栏设置
     */
    override fun setupWindow(view: View) {
        StatusBarUtil.setDialogWindowStatusBar(dialog?.window)
    }

    /**
     * 设置参与人列表
     */
    private fun setupAttendeeList() {
        titleView.text = "参与人"
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        attendeeList.layoutManager = layoutManager
        // Besides the attendees, the adapter gets the schedule id, repeat type and start time; the
        // context is taken as non-null here.
        adapter = AttendeeListAdapter(attendees, scheduleId, schedulesData.repeatType, schedulesData.startTime, context!!)
        attendeeList.adapter = adapter
    }

    /**
     * 注册监听器
     */
    private fun registerListener() {
        //返回
        backButton.setOnClickListener { dismiss() }
        //选择item
        adapter.setItemClickListener(object : AttendeeListAdapter.AttendeeClickListener {
            override fun onItemClick(view: View, position: Int, data: SchedulesAttendeesData) {
                // The listener is read at click time, so setClickListener may be called before or
                // after showing; with none set, the tap is dropped.
                clickListener?.onAttendeeClick(data)
            }
        })
    }

    /**
     * 选择item回调
     */
    fun setClickListener(listener: OnAttendeeClickListener) {
        clickListener = listener
    }

    interface OnAttendeeClickListener {
        fun onAttendeeClick(data: SchedulesAttendeesData)
    }

    /**
     * 清除缓存映射
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on each view teardown so the cache map is emptied with the view; a null map is left
        // alone.
        clearCache()
    }

    /**
     * 清除缓存映射
     */
    override fun clearCache() {
        if (cachedMap != null) {
            cachedMap!!.clear()
        }
    }
}
