package com.selnotro.atwork.manager.voip.meeting

import android.content.Context
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import java.util.Locale

/**
 * The state of voice meetings (VoIP) on this device.
 */
object VoipMeetingManager {

    /** Where this device's voice meeting (or call) stands. */
    enum class MeetingState { IDLE, JOINING, IN_MEETING }

    /** Set by the call screens as a meeting is joined, held and left. */
    @JvmStatic
    @Volatile
    var meetingState: MeetingState = MeetingState.IDLE

    /** Whether a meeting is being joined or held: the screens then refuse to record or play voice. */
    @JvmStatic
    fun isInMeeting(): Boolean = MeetingState.IDLE != meetingState

    @JvmStatic
    fun isVideoMeeting(meetingInfo: com.selnotro.atwork.infrastructure.model.voip.MeetingInfo?): Boolean = true == meetingInfo?.video

    @JvmStatic
    fun isJoiningMeeting(): Boolean = MeetingState.JOINING == meetingState

    @JvmStatic
    fun isHandlingMeeting(): Boolean = isInMeeting()

    @JvmStatic
    fun isHandlingVoip(): Boolean = isInMeeting()

    @JvmStatic
    fun isHandlingVoipMeeting(): Boolean = isInMeeting()

    @JvmStatic
    fun isHandlingVoipCall(): Boolean = isInMeeting()

    @JvmStatic
    fun isMeetingActive(): Boolean = isInMeeting()

    @JvmStatic
    fun isVoipInProgress(): Boolean = isInMeeting()

    /** Whether voice meetings are part of this build. */
    @JvmStatic
    fun isVoipEnabled(context: Context): Boolean = AtworkConfig.VOIP_ENABLED

    /** The tip of a meeting's member limit: at most max members can be chosen. */
    @JvmStatic
    fun getMeetingMaxTips(context: Context, max: Int): String =
        context.getString(com.selnotro.atwork.oct.R.string.voip_meeting_member_max_tip, max)

    /** Tells the user that no more than max members can be chosen for the meeting. */
    @JvmStatic
    fun showMemberLimitDialog(activity: android.app.Activity, max: Int) {
        android.app.AlertDialog.Builder(activity)
            .setMessage(getMeetingMaxTips(activity, max))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** A call's length in milliseconds as the call screen's timer shows it (see formatDuration). */
    @JvmStatic
    fun formatCallTime(milliseconds: Long): String = formatDuration(milliseconds / 1000)

    /** A call's length in seconds as the call screens show it: 65 gives "01:05", 3725 "1:02:05". */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }
}
