/*
 * Binds each VoipMeetingGroup to one inflated row of three texts. The title comes straight from
 * the group, and the status line joins the call kind and outcome. The time is formatted by
 * DateTimeFormatUtil. The list is read by index and never changed here.
 */
package com.selnotro.atwork.modules.voip.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DateTimeFormatUtil

/**
 * One row a kept call: whom it was with, voice or video and whether it connected, and when.
 */
class VoipHistoryAdapter(private val activity: Activity, private val meetingGroups: List<VoipMeetingGroup>) :
    RecyclerView.Adapter<VoipHistoryAdapter.HistoryHolder>() {

    /**
     * Looks up the three text views once per holder, so binding does not search the view tree
     * again.
     */
    class HistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_voip_history_title)
        val status: TextView = view.findViewById(R.id.tv_voip_history_status)
        val time: TextView = view.findViewById(R.id.tv_voip_history_time)
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HistoryHolder(LayoutInflater.from(activity).inflate(R.layout.item_voip_history, parent, false))

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        val group = meetingGroups[position]
        holder.title.text = group.title
        // Anything but VIDEO, null included, reads as a voice call.
        val kind = activity.getString(if (VoipType.VIDEO == group.type) R.string.voip_video_call else R.string.voip_voice_call)
        // Only SUCCESS reads as connected; every other status shows not connected.
        val outcome = activity.getString(if (VoipMeetingStatus.SUCCESS == group.status) R.string.voip_call_connected else R.string.voip_call_not_connected)
        // For example, a video call with SUCCESS status shows "Video call · Connected", in the
        // localized words.
        holder.status.text = "$kind · $outcome"
        holder.time.text = DateTimeFormatUtil.formatDateOrTime(activity, group.createdTime)
    }

    override fun getItemCount() = meetingGroups.size
}
