/*
 * Nothing is requested until join is tapped, and the number is read at that moment.
 * MeetingDataValidator.enterMeeting is given the current organization and the number, and later
 * answers through a Boolean callback. True finishes this screen and false shows the not-found
 * toast.
 */
package com.selnotro.atwork.meeting.mode

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.MeetingDataValidator
import com.selnotro.zoom.api.ResultCallback

/**
 * Joins a meeting of the meeting service by its number: the screen closes once joined, else tells
 * that no open meeting has the number.
 */
class VoipMeetingJoinFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_zoom_join_meeting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val numberInput = view.findViewById<EditText>(R.id.et_meeting_num)
        view.findViewById<View>(R.id.tv_join_meeting).setOnClickListener {
            val meetingNo = numberInput.text.toString().trim()
            // An empty entry, or one that trims down to nothing (for example "   "), sends no
            // request.
            if (TextUtils.isEmpty(meetingNo)) {
                return@setOnClickListener
            }
            // requireActivity and requireContext are called at tap time, while the view and its
            // click listener exist.
            MeetingDataValidator.enterMeeting(requireActivity(), PersonalShareInfo.getInstance().getCurrentOrg(requireContext()), meetingNo,
                ResultCallback<Boolean> { joined ->
                    if (!isAdded) {
                        return@ResultCallback
                    }
                    if (joined) {
                        finish()
                    } else {
                        toast(R.string.meeting_not_found)
                    }
                })
        }
    }
}
