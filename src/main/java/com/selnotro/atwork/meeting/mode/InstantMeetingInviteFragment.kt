/*
 * When a mode row is tapped, the tap is mapped back to its mode and openMeetingPage runs.
 * ServiceManager supplies the meeting service, and MeetingDataValidator then looks up the login
 * user's meeting user in the current organization. Only in that lookup's callback is the service's
 * page opened and this fragment finished, so the page always gets a resolved user.
 */
package com.selnotro.atwork.meeting.mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.meeting.adapter.ZoomInstantMeetingSelectModeAdapter
import com.selnotro.atwork.modules.meeting.model.ZoomInstantMeetingSelectMode
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.zoom.api.ResultCallback
import com.selnotro.zoom.api.ZoomMeetingService
import com.selnotro.zoom.api.model.MeetingUser
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * Starts an instant meeting: the user picks whether its members come from a group chat or from the
 * organization, and the meeting service's page takes over (isGroupChat tells it which).
 */
class InstantMeetingInviteFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_instant_meeting_invite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val modes = listOf(ZoomInstantMeetingSelectMode.DISCUSSION, ZoomInstantMeetingSelectMode.ORGANIZATION)
        val adapter = ZoomInstantMeetingSelectModeAdapter(modes)
        // The position indexes modes, the same list the adapter was built from. So the first row
        // (DISCUSSION) opens the page with isGroupChat true, and the second row (ORGANIZATION)
        // opens it with false.
        adapter.setOnItemClickListener { _, _, position -> openMeetingPage(ZoomInstantMeetingSelectMode.DISCUSSION == modes[position]) }
        val list = view.findViewById<RecyclerView>(R.id.rv_select_mode)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    private fun openMeetingPage(isGroupChat: Boolean) {
        // When no ZoomMeetingService is registered, the tap does nothing.
        val service = ServiceManager.get(ZoomMeetingService::class.java) ?: return
        // The activity is taken before the lookup starts and is reused inside the callback, which
        // runs later.
        val activity = requireActivity()
        MeetingDataValidator.queryMeetingUser(activity, PersonalShareInfo.getInstance().getCurrentOrg(activity), ResultCallback<MeetingUser> { user ->
            service.openMeetingPage(activity, user, isGroupChat)
            finish()
        })
    }
}
