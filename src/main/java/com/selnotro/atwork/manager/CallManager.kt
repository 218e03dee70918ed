package com.selnotro.atwork.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.voip.requestJson.ZoomSdkRequest
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage
import com.w6s.base.BasicApplication
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo
import com.selnotro.atwork.infrastructure.model.voip.UserStatus
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.modules.voip.activity.CallActivity
import com.selnotro.atwork.modules.voip.notification.NotificationHelper
import com.selnotro.atwork.modules.voip.support.call.contract.CallControl
import com.selnotro.atwork.modules.voip.support.call.contract.CallEventListener
import com.selnotro.atwork.modules.voip.support.call.util.CallVibrator
import com.selnotro.atwork.modules.voip.support.ui.navigator.CallNavigator
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.voip.history.VoipHistoryFragment
import com.velbevan.db.service.dao.MeetingRecordDao
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors
import java.util.UUID

/**
 * The app's voice and video calls (VoIP).
 */
class CallManager {

    /** A meeting request's answer: done, or the server's error. */
    interface SimpleMeetingCallback {
        fun onSuccess()
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /** The meeting the server holds under an id. */
    interface MeetingQueryCallback {
        fun onQuerySuccess(body: CreateOrQueryMeetingResponseJson)
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /** Joined: the id of the meeting joined. */
    interface MeetingJoinCallback {
        fun onSuccess(meeting: String)
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /** Turns down the meeting on the server (the members hear of it). */
    fun rejectMeeting(context: Context, meetingInfo: MeetingInfo?, type: VoipType?, meetingId: String, request: ZoomSdkRequest,
                      callback: SimpleMeetingCallback) {
        meetingAction(context, meetingId, "reject", callback)
    }

    /** The calls whose video was set up (the speaker turned on with it), by call id. */
    private val videoStartedCalls = HashSet<String>()

    fun getCallState(): CallState = VoipCallLauncher.getCallState()

    /** The call is answered: its time counts from now. */
    fun onCallStarted(activity: Activity?, callId: String) {
        VoipCallLauncher.presenter()?.onStart()
    }

    fun isVideoStarted(callId: String): Boolean = callId in videoStartedCalls

    fun markVideoStarted(callId: String) {
        videoStartedCalls.add(callId)
    }

    /** The running call, null when none runs. */
    fun getCallInfo(): VoipCallLauncher.CallSession? = VoipCallLauncher.currentSession()

    companion object {
        private val INSTANCE = CallManager()

        /**
         * This device's microphone went off or on in the call. The meeting server keeps no mute
         * state: the members would hear it through the media engine, which is not in the app.
         */
        @JvmStatic
        fun notifyMuteChanged(context: Context, callId: String, members: List<String>?) {}

        @JvmStatic
        fun getInstance(): CallManager = INSTANCE

        /** Tells the meeting's members this user is busy in another call. */
        @JvmStatic
        fun notifyBusy(context: Context, meetingInfo: MeetingInfo?, meetingId: String, callback: SimpleMeetingCallback) {
            meetingAction(context, meetingId, "busy", callback)
        }

        /** Leaves the meeting on the server (the members hear of it). */
        @JvmStatic
        fun leaveMeeting(context: Context, meetingInfo: MeetingInfo?, type: VoipType?, meetingId: String, user: Any?,
                         request: ZoomSdkRequest?, callback: SimpleMeetingCallback) {
            meetingAction(context, meetingId, "leave", callback)
        }

        @JvmStatic
        fun queryMeeting(context: Context, meetingId: String, callback: MeetingQueryCallback) {
            request(context, meetingId, null, { body ->
                val response = GsonHelper.fromJson(body, CreateOrQueryMeetingResponseJson::class.java)
                if (null == response?.result) callback.onError(-1, body) else callback.onQuerySuccess(response)
            }, callback::onError)
        }

        /** Joins the meeting on the server; the answer is the meeting's id. */
        @JvmStatic
        fun joinMeeting(context: Context, meetingInfo: MeetingInfo?, meetingId: String, type: VoipType?, request: ZoomSdkRequest,
                        callback: MeetingJoinCallback) {
            request(context, meetingId, "join", { body ->
                callback.onSuccess(GsonHelper.fromJson(body, CreateOrQueryMeetingResponseJson::class.java)?.result?.meetingId ?: meetingId)
            }, callback::onError)
        }

        /**
         * Creates the call's meeting on the server with its members, each of whom is told of it (the
         * one called rings); the answer is the meeting's id.
         */
        private fun createMeeting(context: Context, session: VoipCallLauncher.CallSession, callback: MeetingJoinCallback) {
            val info = session.meetingInfo
            val meeting = mapOf(
                "meeting_info" to mapOf("type" to info?.type?.name, "id" to info?.id, "org_code" to info?.orgCode,
                    "user_id" to info?.userId, "video" to (VoipType.VIDEO == session.type)),
                "gateway" to mapOf("type" to session.type.name),
                "members" to session.members.map { mapOf("user_id" to it.userId, "domain_id" to it.domainId, "nickname" to (it.nickname ?: it.name), "avatar" to it.avatar) })
            val url = String.format(UrlConstantManager.getInstance().getVoipMeetingsUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context))
            send(url, Gson().toJson(meeting), { body ->
                callback.onSuccess(GsonHelper.fromJson(body, CreateOrQueryMeetingResponseJson::class.java)?.result?.meetingId ?: session.meetingId)
            }, callback::onError)
        }

        private fun meetingAction(context: Context, meetingId: String, action: String, callback: SimpleMeetingCallback) {
            request(context, meetingId, action, { callback.onSuccess() }, callback::onError)
        }

        /** GET the meeting (no action) or POST an action on it. */
        private fun request(context: Context, meetingId: String, action: String?, onSuccess: (String) -> Unit, onError: (Int, String?) -> Unit) {
            val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
            if (null == action) {
                send(String.format(UrlConstantManager.getInstance().getVoipMeetingUrl(), meetingId, token), null, onSuccess, onError)
            } else {
                send(String.format(UrlConstantManager.getInstance().getVoipMeetingActionUrl(), meetingId, action, token), "{}", onSuccess, onError)
            }
        }

        /** GET the url (no body) or POST the body to it, off the main thread; answers on the main thread. */
        private fun send(url: String, json: String?, onSuccess: (String) -> Unit, onError: (Int, String?) -> Unit) {
            AppExecutors.getExecutor().execute {
                val result = if (null == json) HttpClient2.getInstance().getHttp(url) else HttpClient2.getInstance().postHttp(url, json)
                val status = if (result.isRequestSuccess()) GsonHelper.fromJson(result.result, BasicResponseJSON::class.java)?.status ?: -1 else result.statusCode
                BasicApplication.runOnMainThread {
                    if (0 == status) onSuccess(result.result) else onError(status, result.error)
                }
            }
        }
    }

    /**
     * The one call this device takes part in at a time: who is in it, where it stands, and what the
     * call screen (CallActivity) asks of it. A call that ends is kept in the call history.
     */
    object VoipCallLauncher {

        /** The running call: its meeting, kind, this device's member (caller) and all members. */
        class CallSession(
            var meetingId: String,
            val meetingInfo: MeetingInfo?,
            val type: VoipType,
            val caller: VoipMeetingMember,
            val members: List<VoipMeetingMember>,
            val inviter: UserHandleInfo?
        ) {
            val createdTime = System.currentTimeMillis()
            val id: String get() = meetingId
            var connectedTime = -1L
        }

        private var session: CallSession? = null
        private var callState = CallState.CallState_Idle
        /** Each open call screen's listener, one per screen kind (the ringing one and the Agora one may both be open). */
        private val listeners = LinkedHashMap<Class<*>, CallEventListener>()

        private val control = object : CallControl {
            override fun onAccept() {
                val current = session ?: return
                stopRinging()
                current.caller.setStatus(UserStatus.UserStatus_Joined)
                setState(CallState.CallState_Calling)
                VoipMeetingManager.meetingState = VoipMeetingManager.MeetingState.IN_MEETING
            }

            override fun onStart() {
                val current = session ?: return
                if (current.connectedTime < 0) {
                    current.connectedTime = System.currentTimeMillis()
                }
            }

            override fun cancel() {
                if (CallState.CallState_Ended == callState) return
                tell(session, "leave")
                endCall()
            }

            override fun reject() {
                tell(session, "reject")
                session?.caller?.setStatus(UserStatus.UserStatus_Rejected)
                endCall()
            }

            override fun hangUp(reason: Int) {
                if (CallState.CallState_Ended == callState) return
                tell(session, "leave")
                session?.caller?.setStatus(UserStatus.UserStatus_Left)
                endCall()
            }
        }

        /** The server hears this device left or turned down the call; its other members are told. */
        private fun tell(current: CallSession?, action: String) {
            current ?: return
            meetingAction(AppContextHolder.getAppContext(), current.meetingId, action, object : SimpleMeetingCallback {
                override fun onSuccess() {}
                override fun onError(errorCode: Int, errorMsg: String?) {}
            })
        }

        /** The session whose meeting this device asked the server to create. */
        private var created: CallSession? = null

        /**
         * The one calling creates the call's meeting on the server, and the call takes its id; a
         * call given up before the answer is left there too, and one the server refuses ends.
         */
        private fun create(current: CallSession) {
            created = current
            createMeeting(AppContextHolder.getAppContext(), current, object : MeetingJoinCallback {
                override fun onSuccess(meeting: String) {
                    current.meetingId = meeting
                    if (current !== session || CallState.CallState_Ended == callState) {
                        tell(current, "leave")
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg)
                    if (current === session) {
                        endCall()
                    }
                }
            })
        }

        private val callNavigator = object : CallNavigator {
            override fun onCallInit() {
                val current = session ?: return
                if (UserType.Originator == current.caller.userType && created !== current) {
                    create(current)
                }
                // The one called hears the call until it is taken or turned down.
                if (UserType.Recipient == current.caller.userType && UserStatus.UserStatus_Joined != current.caller.getStatus()) {
                    val context = AppContextHolder.getAppContext()
                    NotificationHelper.getInstance().playRingtone(context)
                    CallVibrator.vibrate(context, longArrayOf(1000, 1000), true)
                    // Tapping the invitation opens the call screen (the Agora one by default).
                    peerInfo()?.let { VoipCallNotifier.getInstance().showInviteNotification(context, session?.type, it) }
                }
            }
        }

        /**
         * Starts a call (the one starting it is this device's user when no inviter is given, else
         * the inviter, and this device is rung), and opens the call screen. Members may be users or
         * call members; this device's user is added when missing. Returns false while another call
         * runs.
         */
        @JvmStatic
        fun startCall(context: Context, meetingId: String?, meetingInfo: MeetingInfo?, type: VoipType, isVideo: Boolean,
                      startedFromOutside: Boolean, members: List<*>, discussionId: String?, inviter: UserHandleInfo?): Boolean {
            if (null != session) {
                return false
            }
            val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
            val originatorId = inviter?.userId ?: loginUserId
            val callMembers = members.mapNotNull { toMember(it, originatorId) }.distinctBy { it.userId }.toMutableList()
            var self = callMembers.firstOrNull { loginUserId == it.userId }
            if (null == self) {
                self = VoipMeetingMember(loginUserId, LoginUserInfo.getInstance().getLoginUserDomainId(context),
                    if (null == inviter) UserType.Originator else UserType.Recipient,
                    LoginUserInfo.getInstance().getLoginUserName(context), LoginUserInfo.getInstance().getLoginUserAvatar(context),
                    UserStatus.UserStatus_NotJoined)
                callMembers.add(0, self)
            }
            if (null == inviter) {
                self.setStatus(UserStatus.UserStatus_Joined)
            }
            session = CallSession(meetingId ?: UUID.randomUUID().toString(), meetingInfo, type, self, callMembers, inviter)
            callState = CallState.CallState_Idle
            VoipMeetingManager.meetingState = VoipMeetingManager.MeetingState.JOINING
            val intent = Intent(context, CallActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return true
        }

        private fun toMember(member: Any?, originatorId: String): VoipMeetingMember? = when (member) {
            is VoipMeetingMember -> member
            is ShowListItem -> VoipMeetingMember(member.id, member.domainId,
                if (originatorId == member.id) UserType.Originator else UserType.Recipient,
                member.participantTitle, member.avatar, UserStatus.UserStatus_NotJoined)
            else -> null
        }

        @JvmStatic
        fun isCurrentMeeting(postMessage: VoipPostMessage): Boolean = postMessage.mMeetingId == session?.meetingId

        /** Whether another member than this device's user is in the running call. */
        @JvmStatic
        fun isOtherCallActive(): Boolean = session?.let { current ->
            current.members.any { it !== current.caller && UserStatus.UserStatus_Joined == it.getStatus() }
        } ?: false

        /** A call screen that hears of the call's changes, in place of an earlier one of its kind; null forgets them all. */
        @JvmStatic
        fun setCallEventListener(listener: CallEventListener?) {
            if (null == listener) listeners.clear() else listeners[listener.javaClass] = listener
        }

        @JvmStatic
        fun setState(state: CallState) {
            callState = state
            listeners.values.toList().forEach { it.onCallStateChanged(state) }
        }

        @JvmStatic
        fun state(): CallState = callState

        @JvmStatic
        fun getCallState(): CallState = callState

        @JvmStatic
        fun isReady(): Boolean = null != session

        @JvmStatic
        fun currentSession(): CallSession? = session

        @JvmStatic
        fun getCurrentCall(): CallSession? = session

        @JvmStatic
        fun presenter(): CallControl? = if (null == session) null else control

        @JvmStatic
        fun navigator(): CallNavigator? = if (null == session) null else callNavigator

        /** Whether this device's user started the call. */
        @JvmStatic
        fun isOriginator(): Boolean = UserType.Originator == session?.caller?.userType

        /** What the one calling sees: the first other member, the one called. */
        @JvmStatic
        fun originatorInfo(): UserHandleInfo? = session?.let { current -> current.members.firstOrNull { it !== current.caller }?.withNickname() }

        /** What the one called sees: the one calling. */
        @JvmStatic
        fun peerInfo(): UserHandleInfo? = session?.let { current ->
            current.inviter ?: current.members.firstOrNull { UserType.Originator == it.userType }?.withNickname()
        }

        private fun VoipMeetingMember.withNickname(): VoipMeetingMember {
            if (null == nickname) {
                nickname = name
            }
            return this
        }

        /** Whether a call runs, ringing or connected. */
        @JvmStatic
        fun isCalling(): Boolean = null != session

        /** Whether the running call is connected. */
        @JvmStatic
        fun isInCall(): Boolean = CallState.CallState_Calling == callState

        /**
         * Ends the running call: it is kept in the call history (answered or not, with its length),
         * and the call screen hears it ended.
         */
        @JvmStatic
        fun endCall() {
            val current = session ?: return
            if (CallState.CallState_Ended == callState) return
            stopRinging()
            VoipCallNotifier.getInstance().cancelCallNotification(AppContextHolder.getAppContext())
            saveRecord(current)
            setState(CallState.CallState_Ended)
            VoipMeetingManager.meetingState = VoipMeetingManager.MeetingState.IDLE
        }

        /** The call screen closed: the call is forgotten (ended first if it still ran). */
        @JvmStatic
        fun release() {
            if (null != session && CallState.CallState_Ended != callState) {
                endCall()
            }
            session = null
            listeners.clear()
            callState = CallState.CallState_Idle
        }

        @JvmStatic
        fun stopRinging() {
            NotificationHelper.getInstance().stopRingtone()
            CallVibrator.cancelVibrate(AppContextHolder.getAppContext())
        }

        private fun saveRecord(current: CallSession) {
            val group = VoipMeetingGroup()
            group.groupId = current.meetingId
            group.type = current.type
            group.meetingInfo = current.meetingInfo
            group.status = if (current.connectedTime > 0) VoipMeetingStatus.SUCCESS else VoipMeetingStatus.FAILED
            group.creator = current.inviter ?: current.caller
            group.createdTime = current.createdTime
            group.updatedTime = System.currentTimeMillis()
            group.title = current.members.filter { it !== current.caller }.joinToString(", ") { it.name ?: "" }
            group.members.addAll(current.members)
            val duration = if (current.connectedTime > 0) group.updatedTime - current.connectedTime else 0
            AppExecutors.getExecutor().execute {
                MeetingRecordDao.getInstance().saveMeeting(group)
                MeetingRecordDao.getInstance().updateMeetingStatus(group.groupId, group.status, duration)
                VoipHistoryFragment.sendRefreshBroadcast()
            }
        }
    }
}
