/*
 * Shows a pop-up that resubmits an edited schedule request, either for the current occurrence only
 * or for the whole series. At construction it chooses the id and key sent to the server: the
 * schedule's id with key "id" when the logged-in user owns it, otherwise scheduleId with
 * "schedule_id". Each button changes the shared request and then calls
 * CalendarService.getSchedulesListByRequest. On success each returned schedule is saved as
 * "all_accepted", a local broadcast is sent with its id, and the passed activity finishes.
 */
package com.selnotro.atwork.modules.calendar.component

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * The request, schedule and activity are held in constructor fields, not in the fragment
 * arguments.
 */
class RebuildScheduleDialog(private var request: ScheduleRequest, private var schedulesListData: SchedulesListData, private var activity: Activity) : BaseCommonPopDialogFragment() {

    private var scheduleId: String
    private var scheduleIdKey: String = "id"

    /**
     * These are captured before any click changes the request. After "current only" has set
     * recurrenceId to the scheduleId and repeatRule to "none", "all" can still restore them.
     */
    private val originalRecurrenceId = request.recurrenceId
    private val originalRepeatRule = request.repeatRule

    /**
     * Set on a click and cleared in both callbacks, so a second tap does nothing until the server
     * answers.
     */
    private var submitting = false

    init {
        // When the owner's userId matches the logged-in user, the default key "id" is kept with
        // the schedule's id.
        if (schedulesListData.owner.userId == LoginUserInfo.getInstance().getLoginUserId(context)) {
            scheduleId = schedulesListData.id
        } else {
            scheduleIdKey = "schedule_id"
            scheduleId = schedulesListData.scheduleId
        }
    }

    private lateinit var rebuildText: TextView
    private lateinit var rebuildAllText: TextView
    private lateinit var cancelText: TextView
    private lateinit var rootLayout: RelativeLayout

    private fun sendRebuildRequest() {
        CalendarService.getSchedulesListByRequest(context!!, scheduleId,
            scheduleIdKey, request, object : ApiCallback3<SchedulesListResponse?> {
                override fun onFailure(code: Int, msg: String?) {
                    submitting = false
                    ErrorHandleUtil.handleError(code, msg)
                }

                override fun onSuccess(response: SchedulesListResponse?) {
                    submitting = false
                    // A null response only clears the flag, leaving the dialog open with no
                    // message.
                    if (response == null) return
                    response.schedules.forEach {
                        // Each schedule's status is overwritten before it is saved.
                        it.status = "all_accepted"
                        CalendarManager.getInstance().saveSchedule(it)
                        val intent = Intent("SCHEDULES_CHANGE_ID_DATA")
                        intent.putExtra("SCHEDULES_CHANGE_ID", it.id)
                        // One broadcast is sent per returned schedule, each carrying that
                        // schedule's id.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                    }

                    ToastUtil.showToastMessage(activity.getString(R.string.schedules_save_suc))
                    activity.finish()
                }
            }
        )
    }

    private fun registerListener() {
        rootLayout.setOnClickListener { dismiss() }
        rebuildText.setOnClickListener {
            if (submitting) return@setOnClickListener
            submitting = true
            // For a request whose scheduleId is S, this sends currentOnly true, recurrenceId S and
            // repeatRule "none".
            request.currentOnly = true
            request.recurrenceId = request.scheduleId
            request.repeatRule = "none"
            sendRebuildRequest()
        }

        rebuildAllText.setOnClickListener {
            if (submitting) return@setOnClickListener
            submitting = true
            // This restores the recurrenceId and repeatRule the request came with.
            request.currentOnly = false
            request.recurrenceId = originalRecurrenceId
            request.repeatRule = originalRepeatRule
            sendRebuildRequest()
        }

        // Cancel only dismisses, and the request keeps any changes an earlier tap made to it.
        cancelText.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with a null parent, like the other pop-up, so no layout params come
        // from the root tag.
        val view = inflater.inflate(R.layout.component_rebuild_pop, null)
        rebuildText = view.findViewById(R.id.tvRebuild)
        rebuildAllText = view.findViewById(R.id.tvRebuildAll)
        cancelText = view.findViewById(R.id.tvCancel)
        rootLayout = view.findViewById(R.id.rlItem)
        setupViews()
        registerListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the full-window theme show only the layout's own
        // content.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        StatusBarUtil.setTransparent(dialog?.window)
    }

    private fun setupViews() {
    }
 }
