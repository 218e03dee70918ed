/*
 * Binds each VoipMeetingMember to a plain white TextView built in code. onBindViewHolder reads the
 * list by position, and refreshMembers rebinds every row after the shared list or a member
 * changed.
 */
package com.selnotro.atwork.modules.voip.adapter.member

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember

/** The members of a group call, one name each in the call screen's grid. */
class MeetingMemberAdapter(private val activity: Activity, private val members: List<VoipMeetingMember>) :
    RecyclerView.Adapter<MeetingMemberAdapter.MemberHolder>() {

    class MemberHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberHolder {
        /**
         * Has no layout file and no layout params, so the layout manager decides the cell size.
         */
        val nameView = TextView(activity)
        nameView.setTextColor(android.graphics.Color.WHITE)
        return MemberHolder(nameView)
    }

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        // Falls back to the nickname only when name is null; an empty name stays empty.
        holder.nameView.text = members[position].name ?: members[position].nickname
    }

    /**
     * Reads the size live, so refreshMembers alone shows added or removed members.
     */
    override fun getItemCount(): Int = members.size

    /** The members or their states changed. */
    fun refreshMembers() = notifyDataSetChanged()
}
