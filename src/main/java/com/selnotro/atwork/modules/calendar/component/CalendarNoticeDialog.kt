/*
 * Shows a pop-up reminder for one schedule notification message passed to the constructor.
 * onCreateView inflates the layout and stores its views in lateinit fields; only then do bindData
 * fill them from the message and registerListener wire the two tap areas. Tapping the detail area
 * copies the message into a SchedulesListData, opens SchedulesDetailActivity with it, calls
 * W6sApplication.clearNoticeMessage and dismisses every notice dialog the application lists.
 * Tapping cancel clears notices and closes only this dialog. onViewCreated and setupWindow then
 * make the dialog window's background transparent and apply the status bar setup to it.
 */
package com.selnotro.atwork.modules.calendar.component

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.oct.R

class CalendarNoticeDialog(
    private val activity: Activity,
    private val message: SchedulesNotifyMessage
) : BaseCommonPopDialogFragment() {

    private var viewCache: HashMap<Any, Any>? = null
    
    private lateinit var remindTypeView: TextView
    private lateinit var summaryView: TextView
    private lateinit var timeView: TextView
    private lateinit var locationView: TextView
    private lateinit var detailLayout: RelativeLayout
    private lateinit var cancelLayout: RelativeLayout
    private lateinit var itemLayout: RelativeLayout
    
    private fun bindData() {
        // The reminder wording depends on whether the schedule is all-day (scheduleFullTime), but
        // both branches format the same remindBeforeSeconds offset.
        val remindText = if (message.scheduleFullTime) {
            CalendarManager.getInstance().getFullRemindNotifyText(activity, message.reminder.remindBeforeSeconds)
        } else {
            CalendarManager.getInstance().getRemindNotifyText(activity, message.reminder.remindBeforeSeconds)
        }
        remindTypeView.text = remindText
        summaryView.text = message.scheduleSummary
        
        // The location row is made visible only when the location is non-empty; otherwise its
        // visibility stays as the layout defines it.
        if (!TextUtils.isEmpty(message.scheduleLocation)) {
            locationView.visibility = View.VISIBLE
            locationView.text = message.scheduleLocation
        }
        
        // Only the begin date and time are shown, formatted by the same all-day flag; end date and
        // time appear only on the detail screen.
        timeView.text = ScheduleTimeUtil.Helper.buildJustBeginText(
            activity,
            message.scheduleBeginDate,
            message.scheduleBeginTime,
            message.scheduleFullTime
        )
    }
    
    private fun registerListener() {
        detailLayout.setOnClickListener {
            // Each schedule field is copied from the message so the detail screen gets a full
            // SchedulesListData under "SCHEDULES_DATA". The type extra marks the data as coming
            // from a notification rather than a list.
            val schedulesListData = SchedulesListData().apply {
                summary = message.scheduleSummary
                scheduleId = message.ownerScheduleId
                beginDate = message.scheduleBeginDate
                endDate = message.scheduleEndDate
                beginTime = message.scheduleBeginTime
                endTime = message.scheduleEndTime
                location = message.scheduleLocation
                description = message.scheduleDescription
                noticeDate = message.schedulesNoticeDate
            }
            
            val intent = SchedulesDetailActivity.newIntent(activity).apply {
                putExtra("SCHEDULES_DATA", schedulesListData)
                putExtra("SCHEDULES_DATA_TYPE", "SCHEDULES_TYPE_NOTIFY")
                putExtra("SERVICE_TYPE_ID_DATA", "schedule_id")
            }
            
            activity.startActivity(intent)
            
            // The list is fetched before clearNoticeMessage runs. This dialog is never dismissed
            // directly in this handler, so it closes only if it is one of the listed dialogs.
            val calendarNoticeList = W6sApplication.getCalendarNoticePopDialogList()
            W6sApplication.clearNoticeMessage()
            
            // A null or empty list means no dialog is dismissed here.
            if (calendarNoticeList != null && calendarNoticeList.isNotEmpty()) {
                for (dialog in calendarNoticeList) {
                    dialog.dismiss()
                }
            }
        }
        
        // Unlike the detail tap, cancel closes only this dialog and opens nothing.
        cancelLayout.setOnClickListener {
            W6sApplication.clearNoticeMessage()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-screen style with no title bar, so the layout controls the whole window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // a container.
        val view = inflater.inflate(R.layout.component_calendar_notice_pop, null).apply {
            remindTypeView = findViewById(R.id.tvRemindType)
            summaryView = findViewById(R.id.tvSummary)
            timeView = findViewById(R.id.tvTime)
            locationView = findViewById(R.id.tvLocation)
            detailLayout = findViewById(R.id.rlDetail)
            cancelLayout = findViewById(R.id.rlCancel)
            itemLayout = findViewById(R.id.rlItem)
        }
        
        // Both calls read the lateinit view fields. Running either one before the findViewById
        // block would throw UninitializedPropertyAccessException.
        bindData()
        registerListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog
        val window = dialog!!.window
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own backgrounds are
        // drawn.
        window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun setupWindow(view: View) {
        val dialog = dialog
        StatusBarUtil.applyToWindow(dialog!!.window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}
