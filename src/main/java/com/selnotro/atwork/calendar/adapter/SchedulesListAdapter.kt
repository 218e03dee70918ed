/*
 * Lists schedules in a RecyclerView and fills each row through a chain of asynchronous lookups.
 * onBindViewHolder tags the row with its item and gets the time label from
 * ScheduleTimeUtil.buildTimeRange. That call's callback dims or restores the row depending on
 * whether the schedule has ended. It then calls loadCalendarInfo, which falls back to
 * loadCalendarDetail on error, and bindScheduleDetail chooses the icon, the calendar name
 * visibility and the title. Each callback that checks isBound skips a holder that has since been
 * rebound to another item.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.StringResultCallback
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class SchedulesListAdapter(val schedules: List<SchedulesListData>, val context: Context) :
    RecyclerView.Adapter<SchedulesListAdapter.SchedulesViewHolder>() {

    var clickListener: SchedulesClickListener? = null
        private set
    /**
     * Holds -1 until setSelectedTime is called. It is passed unchanged to buildTimeRange, so a new
     * value only affects rows bound afterwards.
     */
    private var selectedTime: Long = -1L

    /**
     * Uses the hash of uniqueKey as the id, falling back to the position when the item or its key
     * is null. Two keys with the same hash give the same id. RecyclerView uses this only when
     * stable ids are enabled on the adapter.
     */
    override fun getItemId(position: Int): Long {
        val item = schedules.getOrNull(position)
        return item?.uniqueKey?.hashCode()?.toLong() ?: position.toLong()
    }

    fun interface SchedulesClickListener {
        fun onItemClick(view: View, position: Int, data: SchedulesListData)
    }

    class SchedulesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeTypeIcon: ImageView = itemView.findViewById(R.id.ivTimeType)
        val timeTypeView: TextView = itemView.findViewById(R.id.tvTimeType)
        val summaryView: TextView = itemView.findViewById(R.id.tvSummary)
        val calendarNameView: TextView = itemView.findViewById(R.id.tvCalendarName)
        val shareIcon: ImageView = itemView.findViewById(R.id.imageView)
        val grayIcon: ImageView = itemView.findViewById(R.id.ivScheduleGray)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    override fun getItemCount(): Int = schedules.size

    override fun onBindViewHolder(holder: SchedulesViewHolder, position: Int) {
        val item = schedules[position]
        // Records which item this holder currently shows. isBound compares against this tag in the
        // callbacks, so it must be set before any lookup starts.
        holder.itemView.setTag(R.id.rlItem, item)
        // The returned text is shown at once, while the callback inside loadTimeText later
        // restyles the row and starts the calendar lookups.
        holder.timeTypeView.text = loadTimeText(holder, item)
        // Hidden on every bind. Only bindScheduleDetail makes it visible again, when the login
        // user appears in the calendar's shares.
        holder.calendarNameView.run {
            this.visibility = View.GONE
        }

        holder.itemLayout.setOnClickListener {
            clickListener?.onItemClick(holder.itemView, position, schedules[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchedulesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_schedules_list,
            parent,
            false
        ) as RelativeLayout
        return SchedulesViewHolder(view)
    }

    fun setSelectedTime(value: Long) {
        selectedTime = value
    }

    fun setItemClickListener(itemClick: SchedulesClickListener) {
        clickListener = itemClick
    }

    /**
     * Substitutes the calendar_null_title string for a null or empty value.
     */
    private fun formatTitle(value: String?): String {
        return if (value.isNullOrEmpty()) {
            context.getString(R.string.calendar_null_title)
        } else {
            value
        }
    }

    /**
     * Uses an identity check rather than equals, so an equal but distinct item object does not
     * count as bound.
     */
    private fun isBound(holder: SchedulesViewHolder, item: SchedulesListData): Boolean =
        holder.itemView.getTag(R.id.rlItem) === item

    private fun loadTimeText(holder: SchedulesViewHolder, item: SchedulesListData): String {
        return ScheduleTimeUtil.buildTimeRange(
            selectedTime,
            item,
            object : StringResultCallback<String> {
                override fun onResult(result: String) {
                    if (!isBound(holder, item)) return
                    // The decimal digits of dateInt followed by the callback's result form the
                    // string parsed as the start time.
                    val startTime =
                        ScheduleTimeUtil.parseDateTime(item.dateInt.toString() + result)
                    // For multi-day schedules, the end uses the date repeatDays days after dateInt
                    // with the same result suffix. With repeatDays of 0 or less, the end equals
                    // the start.
                    val endTime = if (item.repeatDays > 0) {
                        ScheduleTimeUtil.parseDateTime(
                            ScheduleTimeUtil.addDaysToDateInt(
                                item.dateInt.toString(),
                                item.repeatDays
                            ).toString() + result
                        )
                    } else {
                        startTime
                    }

                    // Schedules that have already ended are shown dimmed
                    if (endTime < System.currentTimeMillis()) {
                        holder.summaryView.setTextColor(
                            SkinResources.getColor(
                                context,
                                R.color.skin_secondary_text
                            )
                        )
                        holder.timeTypeView.setTextColor(
                            SkinResources.getColor(
                                context,
                                R.color.skin_secondary_text
                            )
                        )
                        holder.shareIcon.alpha = 0.5f
                        holder.timeTypeIcon.alpha = 0.5f
                    } else {
                        holder.summaryView.setTextColor(
                            SkinResources.getColor(context, R.color.skin_primary)
                        )
                        holder.timeTypeView.setTextColor(
                            SkinResources.getColor(context, R.color.skin_primary)
                        )
                        holder.shareIcon.alpha = 1f
                        holder.timeTypeIcon.alpha = 1f
                    }

                    // Cleared here so that showStatusIcon, reached through bindScheduleDetail, can
                    // turn it back on only for rows whose status needs it.
                    holder.grayIcon.visibility = View.GONE
                    // Calendar lookups start only from this callback, so row styling is always
                    // applied before any calendar information.
                    loadCalendarInfo(holder, item)
                }
            }
        )
    }

    private fun loadCalendarInfo(holder: SchedulesViewHolder, item: SchedulesListData) {
        CalendarManager.getInstance().queryCalendarById(
            item.calendarId,
            object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
                override fun onError(msg: String) {
                    // Fall back to fetching the calendar detail
                    loadCalendarDetail(holder, item)
                }

                override fun onResult(result: ArrayList<CalendarDetailData>) {
                    if (!isBound(holder, item)) return
                    // Only the first calendar in the result is used, so the list needs at least
                    // one entry.
                    holder.calendarNameView.text = formatTitle(result[0].name)
                    // Color.parseColor throws IllegalArgumentException if the stored color string
                    // cannot be parsed.
                    holder.shareIcon.setBackgroundColor(Color.parseColor(result[0].color))
                    bindScheduleDetail(holder, item, result[0])
                }
            }
        )
    }

    private fun loadCalendarDetail(holder: SchedulesViewHolder, item: SchedulesListData) {
        CalendarService.getCalendarDetail(
            AppContextHolder.appContext(),
            item.calendarId,
            object : ApiCallback3<CalendarDetailResponse?> {
                override fun onSuccess(response: CalendarDetailResponse?) {
                    if (!isBound(holder, item)) return
                    // A null response or null result leaves the row unchanged.
                    response?.result?.let {
                        val data = CalendarDetailData()
                        // Unlike loadCalendarInfo, this path takes the displayed name from the
                        // calendar owner's name.
                        holder.calendarNameView.text = formatTitle(it.owner.name)
                        holder.shareIcon.setBackgroundColor(Color.parseColor(it.color))
                        bindScheduleDetail(holder, item, it)
                    }
                }

                // On failure only the row's title is filled in; the calendar name is not updated.
                override fun onFailure(code: Int, err: String?) {
                    if (!isBound(holder, item)) return
                    holder.summaryView.text = formatTitle(item.title)
                }
            }
        )
    }

    private fun bindScheduleDetail(
        holder: SchedulesViewHolder,
        item: SchedulesListData,
        calendarDetail: CalendarDetailData
    ) {
        // sourceType is reset to "id" on each call. It becomes "schedule_id" when the calendar id
        // equals the login user id (for a non-owner) or when the login user is among the
        // attendees. The value is stored on the list item itself, not on the holder.
        item.sourceType = "id"
        if (item.owner.userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext())) {
            holder.timeTypeIcon.setImageResource(R.mipmap.icon_calendar_time_myself)
        } else if (item.calendarId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext())) {
            item.sourceType = "schedule_id"
            holder.timeTypeIcon.setImageResource(R.mipmap.icon_calendar_time_share)
            showStatusIcon(holder, item)
        }
        val attendees = item.attendees
        if (attendees != null) {
            // The loop continues after a match, so a user listed twice repeats the same icon and
            // status update.
            for (index in 0 until attendees.size) {
                if (attendees[index].userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext())) {
                    item.sourceType = "schedule_id"
                    holder.timeTypeIcon.setImageResource(R.mipmap.icon_calendar_time_share)

                    showStatusIcon(holder, item)
                }
            }
        }
        // A calendar shared with the current user shows its name; anonymous shares hide the title
        if (calendarDetail.shares != null) {
            // isAdmin is set by any share whose userId is the login user; isAnonymous is set only
            // if such a share has permission "anonymous". For example, one matching share with
            // permission "anonymous" shows the admin icon, reveals the calendar name and masks the
            // title.
            var data = calendarDetail
            var isAdmin = false
            var isAnonymous = false
            for (index in 0 until data.shares.size) {
                if (data.shares[index].userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext())) {
                    isAdmin = true
                    if (data.shares[index].permission == "anonymous") {
                        isAnonymous = true
                    }
                }
            }
            if (isAdmin) {
                holder.timeTypeIcon.setImageResource(R.mipmap.icon_calendar_time_view_admin)
                holder.calendarNameView.visibility = View.VISIBLE
            }
            if (isAnonymous) {
                holder.summaryView.text = "**********"
            } else {
                holder.summaryView.text = formatTitle(item.title)
            }
        } else {
            holder.summaryView.text = formatTitle(item.title)
        }
    }

    /**
     * Only turns the gray icon on; resetting it to GONE happens earlier in the time callback.
     */
    private fun showStatusIcon(holder: SchedulesViewHolder, item: SchedulesListData) {
        if (item.status == "init" || item.status == "pending" || item.status == "rejected") {
            holder.grayIcon.visibility = View.VISIBLE
        }
    }
}
