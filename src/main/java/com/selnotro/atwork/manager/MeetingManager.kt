package com.selnotro.atwork.manager

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import com.selnotro.atwork.api.sdk.voip.requestJson.ZoomSdkRequest
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.UserStatus
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.manager.CallManager.VoipCallLauncher
import com.selnotro.atwork.modules.voip.activity.CallActivity
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeItemView
import com.selnotro.atwork.modules.voip.component.agora.MeetingVideoModeMainBigView
import com.selnotro.atwork.voip.agora.meeting.call.control.CallControl
import com.selnotro.atwork.voip.agora.meeting.call.control.CallEventListener
import com.w6s.AppContextHolder

/**
 * The Agora call screen's side of the running call (VoipCallLauncher holds it): its members, this
 * device's microphone, speaker and video, and the video the screen shows large. The media engine
 * itself is not in the app, so no picture or sound is carried; the states are kept here.
 */
class MeetingManager private constructor() {

    /** The meeting as the call screen reads it: whether this device created it. */
    class CallMeeting(private val creator: Boolean) {
        fun isCreator(): Boolean = creator
    }

    class CallMeetingInfo(@JvmField val meeting: CallMeeting)

    companion object {
        private val INSTANCE = MeetingManager()

        @JvmStatic
        fun getInstance(): MeetingManager = INSTANCE
    }

    private val callControl = object : CallControl {
        override fun stopRing() = VoipCallLauncher.stopRinging()

        override fun accept() {
            VoipCallLauncher.presenter()?.onAccept()
        }

        /** No member picker is joined to a running call: its members are those it started with. */
        override fun invite() {}

        override fun cancelCall() {
            VoipCallLauncher.presenter()?.cancel()
        }

        override fun showFloatWindow() = CallActivity.refreshFloatView()
    }

    /** The Agora call screen hears of the running call's changes; null when it closes. */
    fun setCallEventListener(listener: CallEventListener?) {
        VoipCallLauncher.setCallEventListener(if (null == listener) null else object :
            com.selnotro.atwork.modules.voip.support.call.contract.CallEventListener {
            override fun refreshUserInfo() = listener.refreshUi()
            override fun onCallStateChanged(callState: CallState) = listener.onCallStateChanged(callState)
            override fun onTimeUpdate(time: Long) = listener.onCallTimeChanged(time)
            override fun onInputChanged(data: String?) {}
        })
    }

    fun getCallControl(): CallControl? = if (VoipCallLauncher.isReady()) callControl else null

    fun isInMeeting(): Boolean = VoipCallLauncher.isCalling()

    /** This device's member of the call. */
    fun getMySelf(): VoipMeetingMember? = VoipCallLauncher.currentSession()?.caller

    /** The call's members, each with the uid its video is shown under. */
    fun getMembers(): List<VoipMeetingMember> {
        val members = VoipCallLauncher.currentSession()?.members ?: return emptyList()
        members.forEachIndexed { index, member -> if (member.uid < 0) member.uid = index + 1 }
        return members
    }

    fun getMeetingGroup(): VoipMeetingGroup {
        val group = VoipMeetingGroup()
        group.members.addAll(getMembers())
        return group
    }

    fun getMember(uid: Int): VoipMeetingMember? = getMembers().firstOrNull { uid == it.uid }

    fun getMyUid(): Int = getMySelf()?.let { getMembers(); it.uid } ?: -1

    fun isGroupCall(): Boolean = getMembers().size > 2

    fun isJoined(): Boolean = UserStatus.UserStatus_Joined == getMySelf()?.getStatus()

    fun getMeetingInfo(): CallMeetingInfo = CallMeetingInfo(CallMeeting(VoipCallLauncher.isOriginator()))

    /** The one who is called, or who calls. */
    fun getPeerHandleInfo(): UserHandleInfo? =
        if (VoipCallLauncher.isOriginator()) VoipCallLauncher.originatorInfo() else VoipCallLauncher.peerInfo()

    /** The call's time in milliseconds since it was answered. */
    fun getCallDuration(): Long {
        val connected = VoipCallLauncher.currentSession()?.connectedTime ?: -1L
        return if (connected > 0) System.currentTimeMillis() - connected else 0L
    }

    /** The creator opens the call: the server is asked to create it, and it waits for the others. */
    fun createMeeting() = openCall()

    /** The one called opens the call: it rings. */
    fun joinMeeting() = openCall()

    private fun openCall() {
        VoipCallLauncher.setState(CallState.CallState_Init)
        VoipCallLauncher.navigator()?.onCallInit()
    }

    /** The one called takes the call: the meeting's members hear it joined. */
    fun answerCall(activity: Activity?) {
        val session = VoipCallLauncher.currentSession() ?: return
        CallManager.joinMeeting(activity ?: AppContextHolder.getAppContext(), session.meetingInfo, session.meetingId, session.type,
            ZoomSdkRequest(), object : CallManager.MeetingJoinCallback {
                override fun onSuccess(meeting: String) {}
                override fun onError(errorCode: Int, errorMsg: String?) {}
            })
    }

    /**
     * This device leaves the call: before an answer the one calling cancels it and the one called
     * turns it down; after, it is hung up (the meeting's members hear each).
     */
    fun leaveMeeting() {
        val session = VoipCallLauncher.currentSession() ?: return
        val control = VoipCallLauncher.presenter() ?: return
        val state = VoipCallLauncher.getCallState()
        if (CallState.CallState_Idle == state || CallState.CallState_Init == state) {
            if (UserType.Originator == session.caller.userType) {
                control.cancel()
            } else {
                control.reject()
            }
        } else {
            control.hangUp(-1)
        }
    }

    fun endCall() = VoipCallLauncher.endCall()

    private fun audioManager(context: Context): AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Turns this device's microphone off or on. */
    fun setMute(mute: Boolean): Boolean {
        val self = getMySelf() ?: return false
        audioManager(AppContextHolder.getAppContext()).isMicrophoneMute = mute
        self.mute = mute
        return true
    }

    fun setSpeakerOn(speakerOn: Boolean): Boolean {
        audioManager(AppContextHolder.getAppContext()).isSpeakerphoneOn = speakerOn
        return true
    }

    fun isSpeakerOn(context: Context?): Boolean = audioManager(context ?: AppContextHolder.getAppContext()).isSpeakerphoneOn

    fun isLocalVideoEnabled(): Boolean = true == getMySelf()?.videoShown

    /** Turns this device's video on or off. */
    fun enableLocalVideo(enable: Boolean): Boolean {
        val self = getMySelf() ?: return false
        self.videoShown = enable
        return true
    }

    // No media engine is in the app: no frames are drawn, so there is no video pipeline to set up,
    // no camera to switch, and no stream to raise or drop for the big view.
    fun setupVideo() {}

    fun switchCamera() {}

    fun setBigVideoUid(uid: Int) {}

    fun removeVideo(uid: Int) {}

    /** Whether any member shows video. */
    fun isVideoMode(): Boolean = getMembers().any { it.videoShown }

    fun getVideoMembers(): List<VoipMeetingMember> = getMembers().filter { it.videoShown }

    fun isVideoShown(uid: Int): Boolean = true == getMember(uid)?.videoShown

    /** Others show video while this device shows none. */
    fun needVideoNotice(): Boolean = !isLocalVideoEnabled() && getMembers().any { it !== getMySelf() && it.videoShown }

    /** The small video's member goes large, and the big one's takes its place. */
    fun switchBigVideo(bigView: MeetingVideoModeMainBigView, itemView: MeetingVideoModeItemView) {
        val big = bigView.member
        val small = itemView.member ?: return
        bigView.bindMember(small)
        bigView.tag = small.uid
        itemView.bindMember(big)
        itemView.tag = big?.uid
        bigView.refreshVideo()
        itemView.refreshVideo()
    }
}
