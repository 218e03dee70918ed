/*
 * Binds a fixed list of schedule attendees into RecyclerView rows that show a name, an avatar and
 * a localized response-status label. onCreateViewHolder inflates item_schedule_member_list.
 * onBindViewHolder fills the row by position and forwards taps to the listener registered through
 * setItemClickListener. The schedule's start time, end time and repeat type are shared by every
 * row and only change how an "accepted" status is labelled.
 */
package com.selnotro.atwork.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader

/**
 * attendees is read by position on every bind and every click, so its contents must not change
 * unless the adapter is notified.
 */
class AttendeeListAdapter(
    val attendees: List<SchedulesAttendeesData>,
    private val startTime: Long,
    private val repeatType: String,
    private val endTime: Long,
    private val context: Context
) : RecyclerView.Adapter<AttendeeListAdapter.AttendeeViewHolder>() {

    class AttendeeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = itemView.findViewById(R.id.ivAvatar)
        val nameView: TextView = itemView.findViewById(R.id.tvUsername)
        val typeView: TextView = itemView.findViewById(R.id.tvType)
        private val typeIcon: ImageView = itemView.findViewById(R.id.ivType)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    /**
     * Stays null until setItemClickListener is called. Because of the safe call in the row click
     * handler, taps before that do nothing.
     */
    var clickListener: AttendeeClickListener? = null
        private set

    fun interface AttendeeClickListener {
        fun onItemClick(view: View, position: Int, data: SchedulesAttendeesData)
    }

    override fun getItemCount(): Int = attendees.size

    override fun onBindViewHolder(holder: AttendeeViewHolder, position: Int) {
        val item = attendees[position]
        holder.nameView.text = item.name

        // Computed per row because each attendee has its own excludes. With equal values, for
        // example both 1000, the `<=` comparison gives true.
        val pastToday = startTime <= ScheduleTimeUtil.advancePastExcludes(endTime, item.excludes, repeatType)

        // "accepted" is only shown when the start time is not after the adjusted end time
        when (item.status) {
            "init" -> holder.typeView.text = ""
            "pending" -> holder.typeView.text = context.getString(R.string.schedules_pending)
            "all_accepted" -> holder.typeView.text = context.getString(R.string.schedules_accept)
            "accepted" -> holder.typeView.text = if (pastToday) context.getString(R.string.schedules_accept) else ""
            "rejected" -> holder.typeView.text = context.getString(R.string.schedules_refuse)
            else -> holder.typeView.text = ""
        }

        // Every row uses the default avatar display options, whatever value item.avatar holds.
        ImageLoader.displayImage(item.avatar, holder.avatarView, ImageLoader.getDefaultAvatarOptions())

        holder.itemLayout.setOnClickListener {
            // Reports holder.itemView rather than the tapped RelativeLayout, together with the
            // position captured at bind time and the attendee at that position.
            clickListener?.onItemClick(holder.itemView, position, attendees[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeeViewHolder {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself. The cast
        // requires the layout's root to be a RelativeLayout.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_schedule_member_list,
            parent,
            false
        ) as RelativeLayout
        return AttendeeViewHolder(view)
    }

    fun setItemClickListener(itemClick: AttendeeClickListener) {
        clickListener = itemClick
    }
}
