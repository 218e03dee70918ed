/*
 * A full-screen pop-up dialog that lets the user share a calendar schedule or remove it, working
 * from the schedule, occurrence time and recurring flag stored in its arguments. onCreate picks
 * the id and id type used for whole-schedule calls, onCreateView binds the views and wires the
 * clicks, and the first delete tap reveals either the recurring-choice row or a single confirm
 * row. Removal ends in one of three server calls: deleting the whole schedule, excluding one
 * occurrence, or rejecting the invitation. Each success updates CalendarManager, shows a toast,
 * dismisses the dialog and finishes the host activity. excludeList keeps the schedule's known
 * exclusions across taps, while deleteExcludes holds only the one exclusion sent with the next
 * call.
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
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleStatusRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import java.util.Collections
import java.util.Comparator

class QuitSchedulePopupFragment() : BaseCommonPopDialogFragment() {

    // The values are kept in the arguments, so the dialog the system recreates still has them;
    // the fragment is not, so a recreated dialog finishes its own activity, the same one.
    constructor(isRecurring: Boolean, schedulesListData: SchedulesListData, occurrenceTime: Long, fragment: Fragment) : this() {
        arguments = Bundle().apply {
            putBoolean("IS_RECURRING", isRecurring)
            putSerializable("SCHEDULES_DATA", schedulesListData)
            putLong("OCCURRENCE_TIME", occurrenceTime)
        }
        this.fragment = fragment
    }

    /**
     * These getters read the arguments on every access, and the !! throws if the fragment has no
     * arguments bundle.
     */
    private val isRecurring: Boolean
        get() = arguments!!.getBoolean("IS_RECURRING")
    private val schedulesListData: SchedulesListData
        get() = arguments!!.getSerializable("SCHEDULES_DATA") as SchedulesListData
    private val occurrenceTime: Long
        get() = arguments!!.getLong("OCCURRENCE_TIME")
    /**
     * Used only to find the activity to finish after a successful removal.
     */
    private var fragment: Fragment? = null

    private lateinit var rlItem: RelativeLayout
    private lateinit var llRepeat: LinearLayout
    private lateinit var llDeleteSecond: LinearLayout
    private lateinit var llShareDelete: LinearLayout

    private lateinit var tvRepeatDelete: TextView
    private lateinit var tvRepeatDeleteAll: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvShare: TextView
    private lateinit var tvDeleteFirst: TextView
    private lateinit var tvDeleteSecond: TextView

    /**
     * Set by checkOwner. performDelete uses it to choose between deleting and rejecting for roles
     * other than owner, admin and attendee_admin.
     */
    private var isOwner = false

    /**
     * Non-owners address the schedule by its shared scheduleId under "schedule_id". onCreate
     * switches owners to their own id.
     */
    private var scheduleIdType = "schedule_id"
    /**
     * Sent with scheduleIdType by deleteWholeSchedule. It starts as scheduleId and becomes the
     * schedule's own id for the owner in onCreate.
     */
    private var targetId = ""

    /**
     * Working copy of the schedule's exclusions, filled in onCreate and assigned back to
     * schedulesListData.excludes before each local save, so the saved schedule carries every
     * exclusion added here.
     */
    private val excludeList = ArrayList<ExcludeBaseData>()

    /**
     * Holds exactly one exclusion for the pending server call. It is cleared and refilled before
     * each excludeSchedules request, so earlier taps are not sent again.
     */
    private val deleteExcludes = ArrayList<ExcludeBaseData>()

    /**
     * Picks the removal for the single-occurrence buttons. A recurring occurrence that passes
     * isSameOccurrence takes the whole series, and any other recurring occurrence is excluded
     * alone. A one-off schedule is deleted for owner and admin roles and excluded for
     * attendee_admin. For other roles it is deleted when the user owns it and rejected otherwise.
     */
    private fun performDelete() {
        if (schedulesListData.repeat != "none") {
            // Both arguments are occurrenceTime, so this holds only when startTime equals
            // occurrenceTime and the day number built from the resolved original time also equals
            // occurrenceTime.
            if (isSameOccurrence(occurrenceTime, occurrenceTime)) {
                deleteWholeSchedule()
                return
            }
        }
        if (schedulesListData.repeat == "none") {
            when (schedulesListData.role) {
                "owner", "admin" -> {
                    deleteWholeSchedule()
                    return
                }
                "attendee_admin" -> {
                    addCurrentExclusion()
                    deleteExcludedOccurrences()
                    return
                }
                else -> {
                    if (isOwner) {
                        deleteWholeSchedule()
                    } else {
                        rejectSchedule()
                    }
                }
            }
        } else {
            addCurrentExclusion()
            deleteExcludedOccurrences()
        }
    }

    /**
     * Removes the whole schedule on the server by targetId and scheduleIdType. A null response
     * changes nothing and leaves the dialog open, and a failure is passed to ErrorHandleUtil with
     * the dialog still open.
     */
    private fun deleteWholeSchedule() {
        CalendarService.setScheduleType(AppContextHolder.getAppContext(), targetId, scheduleIdType, object : ApiCallback3<BasicResponseJSON?> {
            override fun onSuccess(response: BasicResponseJSON?) {
                response?.let {
                    // The deleted flag is set before the save, so the copy handed to
                    // CalendarManager records the removal.
                    schedulesListData.deleted = true
                    CalendarManager.instance.saveAndQuerySchedule(schedulesListData, null)
                    ToastUtil.showToastMessage("删除成功")
                    // The host is read before dismiss, while this dialog is still attached, so
                    // that activity can still be finished afterwards.
                    val host = fragment?.activity ?: activity
                    dismiss()
                    host?.finish()
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }

        })
    }

    private fun deleteExcludedOccurrences() {
        // This call always addresses the schedule by its own id with the "id" type, unlike
        // deleteWholeSchedule, and sends only the single exclusion in deleteExcludes.
        CalendarService.excludeSchedules(AppContextHolder.getAppContext(), schedulesListData.id, "id", deleteExcludes, object : ApiCallback3<BasicResponseJSON?> {
            override fun onSuccess(response: BasicResponseJSON?) {
                response?.let {
                    // No deleted flag is set here because the schedule stays. The save stores it
                    // with the excludes list assigned by addCurrentExclusion or the delete-all
                    // handler.
                    CalendarManager.instance.saveAndQuerySchedule(schedulesListData, null)
                    ToastUtil.showToastMessage("删除成功")
                    val host = fragment?.activity ?: activity
                    dismiss()
                    host?.finish()
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }

        })
    }

    // Marks the current occurrence as excluded so that only this one gets removed
    private fun addCurrentExclusion() {
        val exclude = ExcludeBaseData()
        exclude.excludeTime = occurrenceTime
        exclude.occurrenceTime = occurrenceTime
        // If excludeList already has an entry with this occurrenceTime, no second copy is stored,
        // but the new exclusion is still the one sent in deleteExcludes.
        var exists = false
        for (i in excludeList.indices) {
            if (excludeList[i].occurrenceTime == occurrenceTime) {
                exists = true
            }
        }
        if (!exists) {
            excludeList.add(exclude)
        }
        deleteExcludes.clear()
        deleteExcludes.add(exclude)
        schedulesListData.excludes = excludeList
    }

    /**
     * The owner lookup is null-safe, so a missing owner leaves isOwner false. This method only
     * ever sets the flag to true, and it runs from onCreateView.
     */
    private fun checkOwner() {
        if (schedulesListData.owner?.userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())) {
            isOwner = true
        }
    }

    // Checks whether the given occurrence is the first one of the series, taking moved occurrences into account
    private fun isSameOccurrence(occurringTime: Long, targetTime: Long): Boolean {
        // Starts from targetTime. If an exclusion has the series' originalTime as its excludeTime,
        // that exclusion's occurrenceTime replaces it, which is where the first occurrence was
        // moved.
        var originalTime = targetTime
        if (schedulesListData.excludes != null && schedulesListData.excludes?.isNotEmpty() == true) {
            // Sorts the schedule's excludes list in place by ascending excludeTime. When several
            // exclusions match originalTime, the last one in that order wins. In the delete-all
            // handler this list is excludeList itself, so its order changes too.
            Collections.sort(schedulesListData.excludes, ExcludeBaseComparator)
            for (exclude in schedulesListData.excludes) {
                if (exclude.excludeTime == schedulesListData.originalTime) {
                    originalTime = exclude.occurrenceTime
                }
            }
        }
        // The resolved time goes through parseScheduleTime and is formatted as yyyyMMdd.
        // originalDayTime is therefore an eight-digit number, year then month then day, which is
        // compared directly with targetTime.
        val format = DateTimeUtil.getStringForMillis(ScheduleTimeUtil.parseScheduleTime(originalTime.toString(), -1), "yyyyMMdd")
        val originalDayTime = format.toLong()
        // Both checks must hold: startTime equals occurringTime exactly, and the day number equals
        // targetTime.
        if (schedulesListData.startTime == occurringTime && originalDayTime == targetTime) {
            return true
        }
        return false
    }

    /**
     * Sets the invitation status to rejected. It runs only when isOwner is false, where
     * scheduleIdType is still "schedule_id" and matches the scheduleId sent. On success the
     * calendar cache is cleared and the local attendee status updated before the dialog closes.
     */
    private fun rejectSchedule() {
        val request = ScheduleStatusRequest()
        request.status = "rejected"
        // context!! throws if the dialog is no longer attached when this runs.
        CalendarService.updateSchedule(context!!, schedulesListData.scheduleId, scheduleIdType, request, object : ApiCallback3<BasicResponseJSON?> {
            override fun onSuccess(response: BasicResponseJSON?) {
                response?.let {
                    CalendarCacheUtil.clearCache()
                    ToastUtil.showToastMessage("拒绝日程成功")
                    CalendarManager.instance.updateAttendeeStatus(schedulesListData.id, "rejected")
                    val host = fragment?.activity ?: activity
                    dismiss()
                    host?.finish()
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }

        })
    }

    /**
     * Called from onCreateView after every view field is bound; the lateinit views would throw if
     * it ran earlier.
     */
    private fun registerListener() {
        tvRepeatDelete.setOnClickListener {
            performDelete()
        }
        // Builds an exclusion that maps the series' originalTime to this occurrence and overwrites
        // the excludeTime of any stored exclusion for the same occurrence. It then deletes the
        // whole series when this is the first occurrence, and otherwise sends that exclusion.
        tvRepeatDeleteAll.setOnClickListener {
            val exclude = ExcludeBaseData()
            exclude.occurrenceTime = occurrenceTime
            exclude.excludeTime = schedulesListData.originalTime
            deleteExcludes.clear()
            deleteExcludes.add(exclude)
            var exists = false
            for (i in excludeList.indices) {
                if (excludeList[i].occurrenceTime == occurrenceTime) {
                    excludeList[i].excludeTime = schedulesListData.originalTime
                    exists = true
                }
            }
            if (!exists) {
                excludeList.add(exclude)
            }
            schedulesListData.excludes = excludeList
            if (schedulesListData.repeat != "none") {
                // Unlike performDelete, the target here is originalTime, so the day number from
                // the resolved original time is compared with originalTime itself.
                if (isSameOccurrence(occurrenceTime, schedulesListData.originalTime)) {
                    deleteWholeSchedule()
                    return@setOnClickListener
                }
            }
            deleteExcludedOccurrences()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        // Hides the share/delete row and shows the next step. Recurring schedules show llRepeat
        // unless the user is an attendee who does not own the schedule and isRecurring is false,
        // which shows llDeleteSecond. One-off schedules always show llDeleteSecond.
        tvDeleteFirst.setOnClickListener {
            llShareDelete.visibility = View.GONE
            if (schedulesListData.repeat != "none") {
                var isAttendee = false
                // The loop continues past a match; any attendee carrying the login user id sets
                // isAttendee.
                for (attendee in schedulesListData.attendees) {
                    if (attendee.userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())) {
                        isAttendee = true
                    }
                }
                if (isAttendee) {
                    if (schedulesListData.owner.userId == LoginUserInfo.getInstance().getLoginUserId(context)) {
                        llRepeat.visibility = View.VISIBLE
                    } else {
                        if (isRecurring) {
                            llRepeat.visibility = View.VISIBLE
                        } else {
                            llDeleteSecond.visibility = View.VISIBLE
                        }
                    }
                } else {
                    llRepeat.visibility = View.VISIBLE
                }
            } else {
                llDeleteSecond.visibility = View.VISIBLE
            }
        }
        tvDeleteSecond.setOnClickListener {
            performDelete()
        }
        // This listener replaces the one set above, and both only dismiss.
        tvCancel.setOnClickListener {
            dismiss()
        }
        // Tapping the outer layout dismisses the dialog, so it acts as the outside-touch close.
        rlItem.setOnClickListener {
            dismiss()
        }
        tvShare.setOnClickListener {
            // The dialog closes at once, so its context is taken now. The share screen opens only
            // after the login user has loaded.
            val shareContext = requireContext()
            LoginUserLoader.loadLoginUser(object : ApiCallbacks.UserInfoCallback {
                override fun onSuccess(loginUser: User) {
                    val item = ShareChatMessage.newScheduleItem(schedulesListData)
                    val message = ShareChatMessage.newSendShareMessage(shareContext, item, BodyType.Share, ShareChatMessage.ShareType.ScheduleInvite)
                    val list = ArrayList<ShareChatMessage>()
                    list.add(message)
                    val transferMessageControlAction = TransferMessageControlAction()
                    transferMessageControlAction.sendMessageList = list
                    transferMessageControlAction.sendMode = TransferMessageMode.SEND
                    // The intent is built from the application context but started from
                    // shareContext.
                    val intent = TransferMessageActivity.createIntent(AppContextHolder.getAppContext(), transferMessageControlAction)
                    shareContext.startActivity(intent)
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
            // Dismisses at once without waiting for the login user to load. Errors from that load
            // are still reported through ErrorHandleUtil.
            dismiss()
        }
    }

    /**
     * Runs before onCreateView, so targetId, scheduleIdType and excludeList are set before any
     * click handler exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen theme with no title. Together with the transparent window background set in
        // onViewCreated, the inflated layout makes up the whole visible pop-up.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        targetId = schedulesListData.scheduleId
        // Existing exclusions are copied so that later taps can find and skip duplicates by
        // occurrenceTime.
        schedulesListData.excludes?.let {
            excludeList.addAll(it)
        }
        // The owner addresses the schedule by its own id instead of the shared schedule id
        if (schedulesListData.owner.userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())) {
            targetId = schedulesListData.id
            scheduleIdType = "id"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so no container's layout parameters are applied to the root
        // view.
        val popupView = inflater.inflate(R.layout.component_quit_schedule_pop, null)
        rlItem = popupView.findViewById(R.id.rlItem)
        llRepeat = popupView.findViewById(R.id.llRepeat)
        llDeleteSecond = popupView.findViewById(R.id.llDeleteSecond)
        llShareDelete = popupView.findViewById(R.id.llShareDelete)
        tvRepeatDelete = popupView.findViewById(R.id.tvRepeatDelete)
        tvRepeatDeleteAll = popupView.findViewById(R.id.tvRepeatDeleteAll)
        tvCancel = popupView.findViewById(R.id.tvCancel)
        tvShare = popupView.findViewById(R.id.tvShare)
        tvDeleteFirst = popupView.findViewById(R.id.tvDeleteFirst)
        tvDeleteSecond = popupView.findViewById(R.id.tvDeleteSecond)
        checkOwner()
        registerListener()
        return popupView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window background is made transparent so only the inflated layout is drawn.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        // This override of the base class hook makes the dialog window's status bar transparent
        // through StatusBarUtil.
        StatusBarUtil.setTransparent(dialog?.window)
    }

    /**
     * Orders exclusions by ascending excludeTime for the sort in isSameOccurrence; equal times
     * compare as 0.
     */
    private object ExcludeBaseComparator : Comparator<ExcludeBaseData> {
        override fun compare(o1: ExcludeBaseData, o2: ExcludeBaseData): Int {
            return o1.excludeTime.compareTo(o2.excludeTime)
        }
    }


}
