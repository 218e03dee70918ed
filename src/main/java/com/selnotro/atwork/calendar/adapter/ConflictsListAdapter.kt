package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.oct.R

/**
 * attendees and ownerData are read on every bind to put names to the member keys in each event's
 * attendee list.
 */
class ConflictsListAdapter(items: List<CalendarEventData>,
                           private val attendees: ArrayList<SchedulesAttendeesData>,
                           private val ownerData: SchedulesOwnerData,
                           private val context: Context) : RecyclerView.Adapter<ConflictsListAdapter.ConflictViewHolder>() {

    var items: List<CalendarEventData> = items
        private set

    var itemClickListener: ConflictItemClickListener? = null
        private set

    fun setItemClick(itemClick: ConflictItemClickListener) {
        this.itemClickListener = itemClick
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ConflictViewHolder, position: Int) {
        val timeFormat = context.getString(R.string.schedules_conflict_time)
        val timeStr = ScheduleTimeUtil.buildShowTimeText(context, items[position].startDate, items[position].endDate)
        val summary = String.format(timeFormat, timeStr)
        holder.timeView.text = summary

        // Each attendee of the event is matched by user and domain against the owner and the
        // attendees. Names are comma-joined in the event's order. An entry that matches the owner
        // and an attendee, or several attendees, adds each name.
        var conflictAttendees = ""
        for(i in items[position].attendees.indices) {
            if(ownerData.userId == items[position].attendees[i].userId && ownerData.domainId == items[position].attendees[i].domainId) {
                if(!TextUtils.isEmpty(conflictAttendees)) {
                    conflictAttendees += ","
                }
                conflictAttendees += ownerData.name
            }
            for(j in attendees.indices) {
                if(attendees[j].userId == items[position].attendees[i].userId && attendees[j].domainId == items[position].attendees[i].domainId) {
                    if(!TextUtils.isEmpty(conflictAttendees)) {
                        conflictAttendees += ","
                    }
                    conflictAttendees += attendees[j].showName
                }
            }
        }

        // Worked example: the event holds the owner "X" then an attendee "Y", giving "X,Y". With no
        // matches the format still gets an empty string.
        val membersFormat = context.getString(R.string.schedules_conflict_name)
        val membersStr = String.format(membersFormat, conflictAttendees)
        holder.membersView.text = membersStr

        holder.itemLayout.setOnClickListener {
            itemClickListener?.onItemClick(holder.itemView, position, items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConflictViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conflicts_list, parent, false)
        // The root of item_conflicts_list must be a RelativeLayout, or this cast throws
        // ClassCastException.
        return ConflictViewHolder(view as RelativeLayout)
    }

    class ConflictViewHolder : RecyclerView.ViewHolder {

        val timeView: TextView

        val membersView: TextView

        private val summaryView: TextView

        private val repeatView: TextView

        val itemLayout: RelativeLayout

        constructor(itemView: View) : super(itemView) {
            timeView = itemView.findViewById(R.id.tvTime)
            membersView = itemView.findViewById(R.id.tvMembers)
            summaryView = itemView.findViewById(R.id.tvSummary)
            repeatView = itemView.findViewById(R.id.tvRepeat)
            itemLayout = itemView.findViewById(R.id.rlItem)

        }
    }

    interface ConflictItemClickListener {

        fun onItemClick(view: View, position: Int, calendarEventData: CalendarEventData)
    }
}
