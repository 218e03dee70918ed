/*
 * Builds a row of four equal-width buttons, and setShowType chooses which of them show from the
 * login user's id, the schedule's role and its status. Edit starts NewSchedulesActivity with the
 * schedule. Delete and refuse open popups on the fragment's parent manager. Accept calls
 * CalendarService and, on success, updates the schedule, CalendarManager's copy and the buttons.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleStatusRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * The buttons under a schedule's detail. Its owner (and an attendee who may manage it) edits or
 * deletes it; an attendee accepts it, or refuses it, until answered.
 */
class SchedulesDetailBtView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Declared in row order (edit, delete, accept, refuse); each is added to this layout as it is
     * built, before init runs.
     */
    val editButton = button(R.string.schedules_edit)
    val deleteButton = button(R.string.calednar_delete)
    val acceptButton = button(R.string.schedules_accept)
    val refuseButton = button(R.string.schedules_refuse)

    init {
        orientation = HORIZONTAL
    }

    private fun button(text: Int): TextView = TextView(context).apply {
        setText(text)
        gravity = Gravity.CENTER
        // 12dp in pixels: at density 2.0 this is 24 px.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // Zero width with weight 1, so the shown buttons split the row equally; a GONE button
        // takes no share, and two shown buttons get half each.
        this@SchedulesDetailBtView.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Shows the buttons the login user has for the schedule's occurrence on day (yyyyMMdd). */
    fun setShowType(data: SchedulesListData, day: Long, fragment: Fragment) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val manages = data.owner?.userId == loginUserId || data.role in listOf("owner", "admin", "attendee_admin")
        val answered = data.status == "accepted" || data.status == "all_accepted" || data.status == "rejected"
        editButton.visibility = if (manages) View.VISIBLE else View.GONE
        deleteButton.visibility = if (manages) View.VISIBLE else View.GONE
        acceptButton.visibility = if (!manages && !answered) View.VISIBLE else View.GONE
        // Non-managers keep refuse until they have refused. With status "accepted", accept hides
        // and refuse stays; managers see only edit and delete.
        refuseButton.visibility = if (!manages && data.status != "rejected") View.VISIBLE else View.GONE

        // Listeners are set anew on each call and replace the earlier ones, so the rerun after
        // accepting binds them once.
        editButton.setOnClickListener {
            val intent = NewSchedulesActivity.createIntent(context)
            intent.putExtra("SCHEDULES_DATA", data)
            intent.putExtra("SCHEDULES_UPDATE", "update")
            intent.putExtra("SCHEDULES_DAY_DATA", day)
            fragment.startActivity(intent)
        }
        deleteButton.setOnClickListener {
            // The first argument says whether the schedule repeats: any repeatType other than
            // "none", null included, passes true.
            QuitSchedulePopupFragment(data.repeatType != "none", data, day, fragment).show(fragment.parentFragmentManager, "QuitSchedulePopupFragment")
        }
        refuseButton.setOnClickListener {
            QuitScheduleDialog(data, day, fragment).show(fragment.parentFragmentManager, "QuitScheduleDialog")
        }
        acceptButton.setOnClickListener {
            val request = ScheduleStatusRequest()
            request.status = "accepted"
            CalendarService.updateSchedule(context, data.scheduleId, "schedule_id", request, object : ApiCallback3<BasicResponseJSON?> {
                override fun onSuccess(result: BasicResponseJSON?) {
                    // On success the local copies follow: the status on data, then
                    // CalendarManager's attendee status by data.id, then the buttons, so accept
                    // hides while refuse stays.
                    data.status = "accepted"
                    CalendarManager.getInstance().updateAttendeeStatus(data.id, "accepted")
                    setShowType(data, day, fragment)
                }

                override fun onFail(errorCode: Int, errorMsg: String?) {
                    // On failure nothing local changes, and the buttons stay as they were.
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
        }
    }
}
