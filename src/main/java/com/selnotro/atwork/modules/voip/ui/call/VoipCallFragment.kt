/*
 * Shows the screen for an incoming or outgoing VoIP call before it connects, and drives it through
 * the shared CallManager.VoipCallLauncher, which holds the state, session, presenter and navigator
 * that the getters at the end read. Once the view exists, the fragment sets the pickup button,
 * wires both buttons and marks the call Init. State changes then arrive through
 * onCallStateChanged. On Init the peer, labels and tip are filled in; on Calling,
 * AgoraCallActivity opens if this screen is resumed; on Ended, the screen closes after a short
 * delay. Pickup asks for RECORD_AUDIO first, and hangup chooses cancel, reject or hang up by state
 * and role.
 */
package com.selnotro.atwork.modules.voip.ui.call

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes

import com.selnotro.atwork.oct.R
import com.selnotro.atwork.manager.CallManager
import com.selnotro.atwork.manager.MeetingManager
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity
import com.selnotro.atwork.modules.voip.support.call.contract.CallControl
import com.selnotro.atwork.modules.voip.support.call.contract.CallEventListener
import com.selnotro.atwork.modules.voip.support.ui.navigator.CallNavigator
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.AvatarHelper

import kotlinx.android.synthetic.main.fragment_call_zoom.*

class VoipCallFragment: BaseFragment(), CallEventListener {

    companion object {
        private const val CALL_EXIT_DELAY_MS = 1000L
    }

    // Created without a looper, so the delayed exit runs on the thread that created the fragment.
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_call_zoom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The buttons are wired before startCall publishes Init, so the screen already responds
        // when the navigator is told the call began.
        updatePickupVisibility()
        registerListener()
        startCall()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updatePickupVisibility() {
        // The originator has nothing to accept, so only the called side gets a pickup button; a
        // null session counts as not the originator and shows it.
        if (UserType.Originator == meetingMember?.userType) {
            rlPickupCall.visibility = View.GONE
        } else {
            rlPickupCall.visibility = View.VISIBLE
        }
    }

    private fun startCall() {
        // The shared state is set to Init before the navigator is notified, so anything the
        // navigator triggers already reads Init.
        CallManager.VoipCallLauncher.setState(CallState.CallState_Init)
        callNavigator?.onCallInit()
    }

    private fun acceptCall() {
        // The server hears the one called joined, as the Agora call screen's answer tells it;
        // onAccept is issued before onStart.
        MeetingManager.getInstance().answerCall(activity)
        callPresenter?.onAccept()
        callPresenter?.onStart()
    }

    private fun hangUpCall() {
        // Before the call connects (Idle or Init), the originator cancels and the called user
        // rejects; in any later state either side hangs up.
        if (callState == CallState.CallState_Idle || callState == CallState.CallState_Init) {
            if (UserType.Originator == meetingMember?.userType) {
                callPresenter?.cancel()
            } else {
                callPresenter?.reject()
            }
        } else {
            callPresenter?.hangUp(-1)
        }

        // Runs in every branch, so the launcher's session is released whenever this screen closes
        // by hangup.
        CallManager.VoipCallLauncher.release()
        finish()
    }

    private fun registerListener() {

        rlHangupCall.setOnClickListener {
            hangUpCall()
        }

        rlPickupCall.setOnClickListener {
            requestRecordPermission()
        }
    }

     override fun refreshUserInfo() {
         // Does nothing while the fragment is detached or the launcher is not ready.
         if (!isAdded || !isCallManagerReady()) {
             return
         }

         val callManager = CallManager.VoipCallLauncher
         // Shows the originator's info when the launcher reports this user as originator,
         // otherwise the peer's; a null info returns early and leaves the current name and avatar.
         if (callManager.isOriginator()) {
             val originatorInfo = callManager.originatorInfo() ?: return

             tvUserName.text = originatorInfo.nickname
             AvatarHelper.displayHandleInfoAvatar(originatorInfo, ivAvatar)
         } else {
             val peerInfo = callManager.peerInfo() ?: return

             tvUserName.text = peerInfo.nickname
             AvatarHelper.displayHandleInfoAvatar(peerInfo, ivAvatar)
         }
    }

    private fun requestRecordPermission() {
        // acceptCall runs only from onGranted, so the call is never answered without microphone
        // access; a denial shows the settings dialog instead.
        PermissionManager.getInstance()
                .request(activity,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        object : PermissionCallback {
                            override fun onGranted() {
                                acceptCall()
                            }

                            override fun onDenied(permission: String) {
                                AtworkUtil.getAuthSettingDialog(activity!!, permission).show()
                            }
                        })
    }

    override fun onCallStateChanged(callState: CallState) {
        handleCallState(callState)
    }

    private fun handleCallState(callState: CallState) {
        // Events that arrive while the launcher is not ready are dropped, not queued.
        if (!isCallManagerReady()) {
            return
        }

        when (callState) {
            CallState.CallState_Init -> {
                refreshUserInfo()
                updateHangupLabel()
                showWaitingTip()
            }

            CallState.CallState_Calling -> {
                // The call is under way: this screen, if in front (the one calling waits, or the
                // one called answered here), gives way to the call screen that its notification
                // opens; under an Agora screen that answered, it opens no second one.
                if (isResumed) {
                    startActivity(Intent(activity, AgoraCallActivity::class.java).putExtra("extra_start_from_outside", true))
                }
            }

            CallState.CallState_Ended -> {
                // Closes after CALL_EXIT_DELAY_MS (1000 ms); the isAdded check covers a fragment
                // that was detached during that second.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (isAdded) {
                            finish()
                        }
                    }
                }, CALL_EXIT_DELAY_MS)
            }

            else -> {}
        }
    }

    private fun showWaitingTip() {
        val userType = meetingMember?.userType
        // The originator always sees the wait-for-answer tip; the called side gets the video
        // invitation for VIDEO and the audio one for any other or null session type.
        val voipType = CallManager.VoipCallLauncher.currentSession()?.type

        if (UserType.Originator == userType) {
            setPreCallTip(R.string.voip_tip_wait_peer_accept)
        } else {
            if (VoipType.VIDEO == voipType) {
                setPreCallTip(R.string.voip_tip_invite_join_video_meeting)
            } else {
                setPreCallTip(R.string.voip_tip_invite_join_audio_meeting)
            }
        }
    }

    private fun setPreCallTip(@StringRes tip: Int) {
        tvPreCallTip.setText(tip)
    }

    private fun updateHangupLabel() {
        // The label changes only in Init; in any other state the layout's text stays.
        if (CallState.CallState_Init == callState) {
            if (UserType.Originator == meetingMember?.userType) {
                tvHangupCall.setText(R.string.cancel)
            } else {
                tvHangupCall.setText(R.string.reject)
            }
        }
    }

    override fun onTimeUpdate(time: Long) {

    }

    override fun onInputChanged(data: String?) {
    }

    // Each getter reads the launcher on every access, so every use sees the current shared values.
    private fun isCallManagerReady() = CallManager.VoipCallLauncher.isReady()

    private val callState: CallState get() = CallManager.VoipCallLauncher.state()

    private val callPresenter: CallControl? get() = CallManager.VoipCallLauncher.presenter()

    private val meetingMember: VoipMeetingMember? get() = CallManager.VoipCallLauncher.currentSession()?.caller

    private val callNavigator: CallNavigator? get() = CallManager.VoipCallLauncher.navigator()

    override fun initView(view: View?) {

    }

    override fun isBackEnabled() = true
}
