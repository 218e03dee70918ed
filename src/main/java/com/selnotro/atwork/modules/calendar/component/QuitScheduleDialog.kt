/*
 * Shows a pop-up that lets the user reject a schedule they were invited to. The constructor stores
 * the schedule and day in the arguments, onCreateView finds the views, sets the tip text from the
 * repeat type and wires the buttons. The reject button sends a "rejected" status through
 * CalendarService. On success it clears the calendar cache, updates the attendee status in
 * CalendarManager, and dismisses the dialog before finishing the host activity. Cancel and the
 * root layout only dismiss.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleStatusRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ErrorHandleUtil

class QuitScheduleDialog() : BaseCommonPopDialogFragment() {

    // The schedule and day are kept in the arguments, so the dialog the system recreates still
    // has them; the fragment is not, so a recreated dialog finishes its own activity.
    constructor(schedulesListData: SchedulesListData, requestTime: Long, fragment: Fragment) : this() {
        arguments = Bundle().apply {
            putSerializable("SCHEDULES_DATA", schedulesListData)
            putLong("REQUEST_TIME", requestTime)
        }
        this.fragment = fragment
    }

    /**
     * Read from the arguments on every access instead of being cached, so a recreated dialog still
     * has it; it needs the arguments to hold a SchedulesListData under this key.
     */
    private val schedulesListData: SchedulesListData
        get() = arguments!!.getSerializable("SCHEDULES_DATA") as SchedulesListData
    /**
     * Set only by the three-argument constructor; it is null after the system recreates the
     * dialog.
     */
    private var fragment: Fragment? = null

    private val excludeList = ArrayList<ExcludeBaseData>()

    /**
     * Sent with the schedule's scheduleId to CalendarService.updateSchedule.
     */
    private var scheduleIdKey: String = "schedule_id"

    private lateinit var rootLayout: RelativeLayout
    private var enabled: Boolean = true
    private lateinit var deleteSecondLayout: LinearLayout
    private lateinit var shareDeleteLayout: LinearLayout
    private lateinit var deleteTipsText: TextView
    private lateinit var deleteSecondText: TextView
    private lateinit var cancelText: TextView
    private lateinit var shareText: TextView

    private fun bindTexts() {
        // Any repeatType other than exactly "none" selects the first text; only "none" selects the
        // single-schedule text.
        val tvStr = if (schedulesListData.repeatType != "none") {
            "拒绝全部日程"
        } else {
            "拒绝当前日程"
        }
        deleteTipsText.text = tvStr
        deleteSecondText.text = "拒绝"
    }

    private fun rejectSchedule() {
        // The status is the only field set on the request.
        val request = ScheduleStatusRequest().apply {
            status = "rejected"
        }
        CalendarService.updateSchedule(context!!,
            schedulesListData.scheduleId, scheduleIdKey, request, object: ApiCallback3<BasicResponseJSON?> {
                override fun onSuccess(basicResponseJSON: BasicResponseJSON?) {
                    CalendarCacheUtil.clearCache()
                    // The local update uses the schedule's id, while the server call above used
                    // its scheduleId.
                    CalendarManager.getInstance().updateAttendeeStatus(schedulesListData.id, "rejected")
                    ToastUtil.showToastMessage("拒绝日程成功")
                    // The dialog is dismissed before the host activity finishes. A recreated
                    // dialog has no fragment and finishes its own activity, the same one.
                    val host = fragment?.activity ?: activity
                    dismiss()
                    host?.finish()

                }

                // On failure the dialog stays open, so the user can try again or cancel.
                override fun onFailure(code: Int, errorMsg: String) {
                    ErrorHandleUtil.handleError(code, errorMsg)
                }
            })
    }

    private fun registerListener() {
        deleteSecondText.setOnClickListener {
            if (schedulesListData == null) {
                return@setOnClickListener
            } else {
                rejectSchedule()
            }
        }

        cancelText.setOnClickListener { dismiss() }

        // A tap on the root layout dismisses the dialog, the same as cancel.
        rootLayout.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-window theme without a title bar, made see-through by the transparent background
        // set in onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // A null excludeList leaves the local list empty.
        schedulesListData.excludeList?.let { excludeList.addAll(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with a null parent, so the inflater applies no layout params from
        // the root tag.
        val view = inflater.inflate(R.layout.component_quit_schedule_pop, null)
        rootLayout = view.findViewById(R.id.rlItem)
        deleteSecondLayout = view.findViewById(R.id.llDeleteSecond)
        shareDeleteLayout = view.findViewById(R.id.llShareDelete)
        // The layout holds two button groups: the reject group is shown and the share/delete group
        // is hidden.
        deleteSecondLayout.visibility = View.VISIBLE
        shareDeleteLayout.visibility = View.GONE

        deleteTipsText = view.findViewById(R.id.tvDeleteSecondTips)
        deleteSecondText = view.findViewById(R.id.tvDeleteSecond)
        cancelText = view.findViewById(R.id.tvCancel)
        shareText = view.findViewById(R.id.tvShare)
        // This must run after the text views are assigned, because reading a lateinit field before
        // that throws.
        bindTexts()

        // Listeners are registered only after all views they use are assigned.
        registerListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the layout's own drawing show around the buttons.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        StatusBarUtil.setTransparent(dialog?.window)
    }
}
