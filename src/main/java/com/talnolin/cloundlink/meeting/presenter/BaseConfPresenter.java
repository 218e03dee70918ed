/*
 * Drives the conference screen through a ConfView. It listens for conference and call broadcasts
 * and turns each into toasts, member refreshes or numbered onConfEvent calls, and it sends end,
 * leave, lock and mute requests to the conference and call session managers. Meeting-wide flags
 * live in the MeetingState singleton and plain-call audio in AudioState; both are read and written
 * here. AddressUtils.mobileMuted carries the mute state from before a phone call, set in
 * handleMobileCall and read in endMobileCall. registerBroadcasts subscribes the listener, and
 * exitConference, leaveConference and unregisterBroadcasts remove it with the same action list.
 */
package com.talnolin.cloundlink.meeting.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allen.library.SuperTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.bean.meeting.ConfIndexLabel;
import com.talnolin.cloundlink.meeting.conf.audio.AudioState;
import com.talnolin.cloundlink.meeting.conf.view.ConfView;
import com.talnolin.cloundlink.module.meeting.ui.PasswordKeypadHolder;
import com.talnolin.cloundlink.modulev2.event.ServiceNotifyHandler;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AddressUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

import java.util.List;

/**
 * <p>
 * 会议业务逻辑层
 * </p>
 */
public abstract class BaseConfPresenter {
    private static final String TAG = "HWCloudLinkBaseConfPresenter";
    protected Context context;
    public ConfView view;
    /**
     * Package-private. showKeyboardDialog keeps the latest keypad dialog here and returns early
     * while it is showing; dismissKeyboardDialog closes it.
     */
    Dialog keyboardDialog;
    private Dialog leaveDialog;
    private String meetingId;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Action names the listener subscribes to. registerBroadcasts and all three unregister paths
     * pass this same array, so an action added here is both subscribed and removed. It also needs
     * a matching case in broadcastListener, or it reaches the default branch and is ignored.
     */
    private String[] broadcastActions = new String[]{
            "com.talnolin.cloundlink.conf.unmuteconfresult",
            "com.talnolin.cloundlink.conf.muteconfresult",
            "com.talnolin.cloundlink.conf.confstateupdate",

            "com.talnolin.cloundlink.conf.confcallconnected",
            "com.talnolin.cloundlink.call.call_connected",
            "com.talnolin.cloundlink.call.end",

            "com.talnolin.cloundlink.conf.postponeconfresult",
            "com.talnolin.cloundlink.call.call_going",
            "com.talnolin.cloundlink.conf.auxdatasend",
            "com.talnolin.cloundlink.conf.auxdatafailed",
            "com.talnolin.cloundlink.call.confauditdir",
            "com.talnolin.cloundlink.call.videoswitchaudio",
            "com.talnolin.cloundlink.call.upgrade",
            "com.talnolin.cloundlink.conf.openvideo",
            "com.talnolin.cloundlink.RefuseOpenVideo",
            "com.talnolin.cloundlink.conf.watchattendeeconfresult",
            "com.talnolin.cloundlink.evt_meeting_lock",
            "com.talnolin.cloundlink.conf.releasechairmanresult",
            "com.talnolin.cloundlink.conf.option.successs",
    };
    private boolean flagEnabled = false;
    /**
     * Only stores the view and context used for dialogs, strings and broadcasts; no broadcast is
     * subscribed until registerBroadcasts runs.
     */
    public BaseConfPresenter(ConfView view, Context context) {
        this.view = view;
        this.context = context;
    }
    /**
     * The failure payload must be an Integer result code; a null payload throws when it is
     * unboxed.
     */
    private void handleAuxDataFailed(Object obj) {
        int result = (int) obj;
        view.onShareFailed(result);
    }

    /**
     * The end and exit handlers both close the leave dialog and then end the whole conference
     * through exitConference.
     */
    private void onEndConfClicked(SuperTextView v) {
        leaveDialog.dismiss();
        exitConference();
    }

    private void onExitConfClicked(SuperTextView v) {
        leaveDialog.dismiss();
        exitConference();
    }

    /**
     * Rebuilds the bottom leave menu on every call, dismissing a previous one that is still
     * visible so only one is on screen. The item set depends on isChairman, which is checked twice
     * while the items are wired.
     */
    private void showLeaveDialog() {
        if (leaveDialog != null && leaveDialog.isShowing()) {
            leaveDialog.dismiss();
            leaveDialog = null;
        }
        // 构建底部对话框
        leaveDialog = new Dialog(context, R.style.CloudDialog);
        // 加载自定义布局文件
        View dialogView = View.inflate(context, R.layout.item_conf_leave_bottom_layout, null);
        // 设置对话框视图
        leaveDialog.setContentView(dialogView);

        //获取窗体对象
        Window window = leaveDialog.getWindow();
        // Bottom gravity, full width and wrapped height together make the plain Dialog sit like a
        // bottom sheet.
        window.setGravity(Gravity.BOTTOM);//设置窗口显示的位置
        // 设置窗口动画样式
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        leaveDialog.show();

        // The leave item only takes this participant out through leaveConference, while the end
        // items go through exitConference.
        SuperTextView liveAttendConf = (SuperTextView) leaveDialog.findViewById(R.id.tv_leave_conf);
        liveAttendConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveDialog.dismiss();
                leaveConference();
            }
        });
        SuperTextView liveCreateConf = (SuperTextView) leaveDialog.findViewById(R.id.tv_end_conf);

        // A chairman keeps the leave item's subtitle and the end item. Everyone else gets a red
        // leave label, no subtitle and no end item.
        if (isChairman()) {
            liveAttendConf.getCenterBottomTextView().setVisibility(View.VISIBLE);
            liveCreateConf.Y(superTextView -> onEndConfClicked(superTextView));
        } else {
            liveAttendConf.getCenterTextView().setTextColor(context.getResources().getColor(R.color.red_button));
            liveAttendConf.getCenterBottomTextView().setVisibility(View.GONE);
            liveCreateConf.setVisibility(View.GONE);
        }

        leaveDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveDialog.dismiss();
            }
        });

        // The title switches between the end-or-exit prompt for a chairman and the leave prompt
        // for others; the non-chairman branch hides the end item a second time.
        if (isChairman()) {
            TextView tv_name = (TextView) leaveDialog.findViewById(R.id.tv_name);
            tv_name.setText(context.getString(R.string.cloudLink_meeting_endOrExit));
            liveCreateConf.Y(textView -> onExitConfClicked(textView));
        } else {
            liveCreateConf.setVisibility(View.GONE);
            TextView tv_name = (TextView) leaveDialog.findViewById(R.id.tv_name);
            tv_name.setText(context.getString(R.string.cloudLink_meeting_leaveExit));
        }

    }

    /**
     * unregisterBroadcasts
     */
    public void unregisterBroadcasts() {

        // Closes any bottom sheet before the listener is removed, so none is left on screen after
        // teardown.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            bottomSheetDialog = null;
        }
        BroadcastManager.getInstance().unRegisterBroadcast(broadcastListener, broadcastActions);
    }

    /**
     * 广播Listener
     */
    private BroadcastListener broadcastListener = new BroadcastListener() {
        // Dispatches on the action name. The payload t is cast differently per action, so each
        // sender must pass the type its case expects: Integer, TsdkConfOperationResult, CallInfo,
        // Boolean or ConfIndexLabel.
        @Override
        public void onBroadcastReceived(String broadcastName, Object t) {
            AppLogger.logDebugTagged(TAG, "broadcastName:" + broadcastName);
            switch (broadcastName) {
                case "com.talnolin.cloundlink.conf.unmuteconfresult": {
                    // A non-zero result means the unmute-all request failed. On zero, every cached
                    // member is marked unmuted locally before the list is redrawn.
                    int result = (int) t;
                    if (result != 0) {
                        view.showToast(R.string.cloudLink_meeting_unMuteConfFail);
                    } else {
                        view.showToast(R.string.cloudLink_meeting_cancelAllConf);
                        List<Member> members = ConferenceManager.getInstance().getCurrentMembers();
                        // This is a return, not a break, so a null member list ends the whole
                        // callback and skips the refresh.
                        if(members == null) return;
                        for (Member member : members) {
                            member.setMute(false);
                        }
                        AppLogger.logResult("BaseConfPresenter", "BroadcastConstant.ACTION_UN_MUTE_CONF_RESULT", members.size());
                        view.refreshMembers(members);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.muteconfresult": {
                    // Mirror of the unmute case: a zero result marks every cached member as muted.
                    int result = (int) t;
                    if (result != 0) {
                        view.showToast(R.string.cloudLink_meeting_muteConfFail);
                    } else {
                        view.showToast(R.string.cloudLink_meeting_muteAllConf);
                        List<Member> members = ConferenceManager.getInstance().getCurrentMembers();
                        if(members == null) return;
                        for (Member member : members) {
                            member.setMute(true);
                        }
                        AppLogger.logResult("BaseConfPresenter", "BroadcastConstant.ACTION_UN_MUTE_CONF_RESULT", members.size());
                        view.refreshMembers(members);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.confstateupdate":
                    //会议状态更新：获取组成员并刷新
                    final List<Member> members = ConferenceManager.getInstance().getCurrentMembers();
                    // A state update only redraws the current member list; a null list returns
                    // without touching the view.
                    if(members == null) return;
                    AppLogger.logResult("BaseConfPresenter", "BroadcastConstant.ACTION_CONF_STATE_UPDATE", members.size());
                    view.refreshMembers(members);
                    break;
                case "com.talnolin.cloundlink.conf.confcallconnected":
                    view.refreshConfInfo();
                    // The numeric codes passed to onConfEvent are interpreted by the view, and the
                    // payload t is forwarded unchanged.
                    view.onConfEvent(12, true, t);
                    break;
                case "com.talnolin.cloundlink.call.call_connected":
                    view.onConfEvent(14, true, t);
                    break;
                case "com.talnolin.cloundlink.call.end":
                    // The cached member list is cleared in place, when there is one, before the
                    // view handles the end of the call.
                    if(ConferenceManager.getInstance().getMemberList() != null) ConferenceManager.getInstance().getMemberList().clear();
                    view.onCallEnded();
                    break;
                case "com.talnolin.cloundlink.conf.postponeconfresult": {
                    // A null payload is ignored. postponeMinutes is reset to 0 after either
                    // outcome. Example: with postponeMinutes at 30, success shows the success
                    // text, 30 and the minute unit, separated by spaces.
                    if (t != null) {
                        TsdkConfOperationResult result = (TsdkConfOperationResult) t;
                        if (result.getReasonCode() != 0) {
                            Log.d("BaseConfPresenter", "onReceive: 延长会议失败result = " + result.getReasonCode());
                            view.showToast(R.string.cloudLink_meeting_postPoneFail);
                            MeetingState.getInstance().postponeMinutes = 0;
                        } else {
                            view.showMessage(context.getResources().getString(R.string.cloudLink_meeting_postPoneSuccess)
                                    + " " + MeetingState.getInstance().postponeMinutes + " " + context.getResources().getString(R.string.cloudLink_min));
                            MeetingState.getInstance().postponeMinutes = 0;
                        }
                    }
                    break;
                }
                case "com.talnolin.cloundlink.call.call_going": {
                    // The payload must be a non-null CallInfo. Only calls without focus reach the
                    // view, as code 16 for video calls and 15 otherwise.
                    CallInfo info = (CallInfo) t;
                    if (!info.isFocus()) {
                        if (info.isVideoCall()) {
                            view.onConfEvent(16, true, info);
                        } else {
                            view.onConfEvent(15, true, info);
                        }
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.auxdatasend": {
                    AppLogger.logTagged("BaseConfPresenter", "开始共享...");
                    view.onShareStarted();
                    break;
                }
                case "com.talnolin.cloundlink.conf.auxdatafailed": {
                    AppLogger.logTagged("BaseConfPresenter", "Aux Failed");
                    // Sharing is marked off in MeetingState before the view is told, so the view
                    // already sees the reset state.
                    MeetingState.getInstance().setSharing(false);
                    handleAuxDataFailed(t);
                    break;
                }
                case "com.talnolin.cloundlink.call.confauditdir": {
                    AppLogger.logWithLocation("单向 直播");
                    view.onConfEvent(101, true, t);
                    break;
                }
                case "com.talnolin.cloundlink.call.videoswitchaudio": {
                    // This case and the following video cases forward only a non-null payload, and
                    // they pass false as the flag, unlike the connection events above.
                    if (t != null) {
                        //视频切语音
                        view.onConfEvent(19, false, t);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.call.upgrade": {
                    if (t != null) {
                        view.onConfEvent(20, false, t);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.openvideo": {
                    //接收到开启视频的消息
                    if (t != null) {
                        view.onConfEvent(21, false, t);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.RefuseOpenVideo": {
                    //接收到拒绝开启视频的消息
                    if (t != null) {
                        view.onConfEvent(23, false, t);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.watchattendeeconfresult": {
                    // A non-zero watch result clears the current member and chairman flag in
                    // MeetingState and the member held by App; a zero result is only logged.
                    int result = (int) t;
                    if (result != 0) {
                        MeetingState.getInstance().setCurrentMember(null);
                        MeetingState.getInstance().setChairmanFlag(false);
                        App.getInstance().setMember(null);
                    } else {
                        AppLogger.logTagged("BaseConfPresenter", "ACTION_WATCH_ATTENDEE_CONF_RESULT == 0");
                    }
                    break;
                }
                case "com.talnolin.cloundlink.evt_meeting_lock": {
                    // A true payload confirms locking and clears the in-progress flag. On false,
                    // the unlocked toast appears only when no lock operation is marked in
                    // progress; otherwise the flag is cleared silently.
                    if (t != null) {
                        boolean callback = (boolean) t;
                        if (callback) {
                            view.showToast(R.string.cloudLink_meeting_lock_success);
                            MeetingState.getInstance().setLockOperating(false);
                        } else {
                            if( !MeetingState.getInstance().isLockOperating()) {
                                view.showToast(R.string.cloudLink_meeting_unlocked);
                            } else {
                                MeetingState.getInstance().setLockOperating(false);
                            }
                        }
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.releasechairmanresult": {
                    // The label's index acts as the result code: non-zero reports failure, and
                    // zero reports success and drops the local chairman flag.
                    ConfIndexLabel confIndexLabel = (ConfIndexLabel) t;
                    if (confIndexLabel.getIndex() != 0) {
                        view.onParticipantEvent(Constant.ParticipantEvent.RELEASE_CHAIRMAN_FAILED, confIndexLabel.getLabel(), confIndexLabel.getIndex());
                    } else {
                        view.onParticipantEvent(Constant.ParticipantEvent.RELEASE_CHAIRMAN_SUCCESS, confIndexLabel.getLabel(), confIndexLabel.getIndex());
                        MeetingState.getInstance().setChairman(false);
                    }
                    break;
                }
                case "com.talnolin.cloundlink.conf.option.successs":
                    view.refreshConfInfo();
                    break;
                default:
                    break;
            }
        }
    };

    public void dismissKeyboardDialog() {
        // Does nothing when no keypad has been built or when it is already hidden.
        if (keyboardDialog != null && keyboardDialog.isShowing())
            keyboardDialog.dismiss();
    }

    /**
     * 结束会议
     * 发送会议刷新广播，结束会议
     */
    public void exitConference() {
        // The meeting-list refresh broadcast is sent before endConf, whatever endConf returns.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.talnolin.cloundlink.login.refreshmeetings");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Only a zero result closes the page and unregisters. On failure the listener stays
        // subscribed and a parameter-error toast is shown.
        int result = ConferenceManager.getInstance().endConf();
        if (result == 0) {
            view.exitConfPage();
            BroadcastManager.getInstance().unRegisterBroadcast(broadcastListener, broadcastActions);
        } else {
            view.showToast(R.string.cloudLink_parmerError);
        }
    }

    /**
     * 获取当前音频路由
     *
     * @return 音频路由
     */
    public TsdkMobileAuidoRoute getAudioRoute() {
        // Returns whatever switchAudioRoute yields on the call session manager; this presenter
        // keeps no routing state.
        return CallSessionManager.getInstance().switchAudioRoute();
    }


    /**
     * 手机通话结束时的音频处理
     *
     * @param isReceive true 会议中，false 普通通话
     */
    public void endMobileCall(boolean isReceive) {
        // Reverses handleMobileCall after the phone call ends. In a conference, the speaker is
        // unmuted. If mobileMuted shows the user was unmuted before the phone call, the attendee
        // is unmuted on the server, and state and view change only if that succeeds; otherwise
        // both are set to muted with no request. Example: mobileMuted false sends
        // muteAttendee(self, false), and on 0 sets micMuted false and fires event 201 with false.
        AppLogger.logWithLocation("endMobileCall");
        if (isReceive) {
            TsdkCall call = ConferenceManager.getInstance().getCurrentCall();
            if (call != null) {
                call.muteSpeaker(false);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            Member self = ConferenceManager.getInstance().getCurrentMember();
            // With no current member the speaker is still restored, but the mic state is left as
            // it is.
            if (self == null) return;
            if (!AddressUtils.mobileMuted) {
                int result = ConferenceManager.getInstance().muteAttendee(self, AddressUtils.mobileMuted);
                if (result == 0) {
                    MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                    view.onConfEvent(201, AddressUtils.mobileMuted, "");
                }
            } else {
                MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                view.onConfEvent(201, AddressUtils.mobileMuted, "");
            }
        } else {
            // The plain-call path follows the same rules, except that muteMic on the current call
            // id is issued and AudioState is updated without checking the call's result.
            TsdkCall call = CallSessionManager.getInstance().getTsdkCall();
            if (call != null) {
                call.muteSpeaker(false);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            AudioState state = AudioState.getInstance();
            if (!AddressUtils.mobileMuted) {
                CallSessionManager callSessionManager = CallSessionManager.getInstance();
                int id = callSessionManager.getCurrentCallId();
                callSessionManager.muteMic(id, AddressUtils.mobileMuted);
                state.setMuted(AddressUtils.mobileMuted);
                MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                view.onConfEvent(201, AddressUtils.mobileMuted, "");
            } else {
                MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                view.onConfEvent(201, AddressUtils.mobileMuted, "");
            }
        }
    }

    /**
     * 判断自己是否是主席
     *
     * @return 当前用户主席 true
     */
    public boolean isChairman() {
        Member self = ConferenceManager.getInstance().getCurrentMember();
        // A missing current member counts as not chairman.
        if (self == null) {
            return false;
        }
        return self.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN;
    }


    /**
     * 离开会议
     */
    public void leaveConference() {
        // 离开会议
        int callid = ConferenceManager.getInstance().getCallId2();
        // The call behind the conference is ended before leaving, and the network level trackers
        // are reset to 0 whatever leaveConf returns.
        CallSessionManager.getInstance().endCall(callid);
        int result = ConferenceManager.getInstance().leaveConf();

        ServiceNotifyHandler.getInstance().setOldVedNetLevel(0);
        ServiceNotifyHandler.getInstance().setOldAudNetLevel(0);

        // The page closes on both outcomes, but only a successful leave clears the chairman flag.
        // The listener is removed in either case.
        if (result == 0) {
            MeetingState.getInstance().setChairman(false);
            view.exitConfPage();
        } else {
            view.exitConfPage();
        }
        //移除所有监听
        BroadcastManager.getInstance().unRegisterBroadcast(broadcastListener, broadcastActions);
    }


    /**
     * 点击会议锁住与解锁
     */
    public void toggleLock() {
        // Requests the opposite of the current lock state. On a non-zero result the failure text
        // is picked from the unchanged state; for example, while locked the unlock-failed toast is
        // shown. Success gives no feedback here.
        int result = ConferenceManager.getInstance().meetingLock(!MeetingState.getInstance().isLocked());
        if (result != 0) {
            view.showToast(MeetingState.getInstance().isLocked()
                    ? R.string.cloudLink_meeting_unlock_failed
                    : R.string.cloudLink_meeting_lock_failed);
        }
    }

    /**
     * 麦克风开关控制
     *
     * @param callId
     */
    public void toggleAudio(int callId) {
        // enable is the new mute flag: the inverse of AudioState's current muted value, passed to
        // muteMic as is. Example: not muted gives muteMic(callId, true), then AudioState muted and
        // event 13 with true. A failed muteMic leaves both state and view unchanged.
        AudioState state = AudioState.getInstance();
        boolean isOn = state.isMuted();
        boolean enable = !isOn;

        boolean isSuccess = CallSessionManager.getInstance().muteMic(callId, enable);
        if (isSuccess) {
            state.setMuted(enable);
            view.onConfEvent(13, !isOn, "");
        }
    }

    /**
     * 静音与否
     */
    public boolean toggleSelfMute() {
        // Requests the inverse of the member's mute flag. The event flag re-reads self.isMute()
        // after muteAttendee returns, and the method returns true only on a 0 result.
        Member self = ConferenceManager.getInstance().getCurrentMember();
        if (self == null) {
            AppLogger.logWithLocation("静音失败 self = null");
            return false;
        }
        AppLogger.logWithLocation("是否静音" + !self.isMute());
        int result = ConferenceManager.getInstance().muteAttendee(self, !self.isMute());
        if (result == 0) {
            view.onConfEvent(13, !self.isMute(), "");
        }
        return result == 0;
    }


    /**
     * 加载组成员信息
     */
    public void notifyViewUpdate() {
        view.loadMembers();
    }

    /**
     * 手机来电时的音频处理
     *
     * @param isReceive true 会议中，false 普通通话
     */
    public void handleMobileCall(boolean isReceive, boolean isCurrent) {
        // Runs when a phone call arrives. The active call's speaker is muted, the mic is forced
        // muted, and AddressUtils.mobileMuted records the earlier state for endMobileCall. With
        // isCurrent, the conference path negates the saved boolean stored under the
        // Constant.loginAccount value followed by _AUDIO; otherwise it copies the member's mute
        // flag. Example: a saved true gives mobileMuted false, so muteAttendee(self, true) is
        // sent, and on 0 micMuted becomes true and event 200 fires with true.
        AppLogger.logWithLocation("receivedMobileCall");

        if (isReceive) {
            TsdkCall call = ConferenceManager.getInstance().getCurrentCall();
            if (call != null) {
                call.muteSpeaker(true);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            Member self = ConferenceManager.getInstance().getCurrentMember();
            if (self == null) return;
            if (isCurrent) {
                AddressUtils.mobileMuted = !EncryptedSPTool.getBoolean(EncryptedSPTool.getStringValue(Constant.loginAccount) + "_AUDIO");
            } else {
                AddressUtils.mobileMuted = self.isMute();
            }

            // Both branches end with micMuted true and report true. Only a previously unmuted user
            // needs a server request, and there the state changes only if it succeeds.
            if (!AddressUtils.mobileMuted) {
                int result = ConferenceManager.getInstance().muteAttendee(self, !AddressUtils.mobileMuted);
                if (result == 0) {
                    MeetingState.getInstance().micMuted = !AddressUtils.mobileMuted;
                    view.onConfEvent(200, !AddressUtils.mobileMuted, "");
                }
            } else {
                MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                view.onConfEvent(200, AddressUtils.mobileMuted, "");
            }
        } else {
            TsdkCall call = CallSessionManager.getInstance().getTsdkCall();
            if (call != null) {
                call.muteSpeaker(true);
            } else {
                AppLogger.logWithLocation("sdk call is null");
            }
            AudioState state = AudioState.getInstance();
            // For a plain call, isCurrent treats the user as unmuted before the phone call;
            // otherwise AudioState's muted flag is kept. An unmuted user is then muted through
            // muteMic, and AudioState is set without checking that call's result.
            if (isCurrent) {
                AddressUtils.mobileMuted = false;
            } else {
                AddressUtils.mobileMuted = state.isMuted();
            }
            if (!AddressUtils.mobileMuted) {
                CallSessionManager callSessionManager = CallSessionManager.getInstance();
                int id = callSessionManager.getCurrentCallId();
                callSessionManager.muteMic(id, !AddressUtils.mobileMuted);
                state.setMuted(!AddressUtils.mobileMuted);
                MeetingState.getInstance().micMuted = !AddressUtils.mobileMuted;
                view.onConfEvent(200, !AddressUtils.mobileMuted, "");
            } else {
                MeetingState.getInstance().micMuted = AddressUtils.mobileMuted;
                view.onConfEvent(200, AddressUtils.mobileMuted, "");
            }
        }
    }

    public void registerBroadcasts() {
        // Subscribes the listener to broadcastActions; the unregister paths remove exactly this
        // listener and array pair.
        BroadcastManager.getInstance().registerBroadcast(broadcastListener, broadcastActions);
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * 显示键盘
     */
    public void showKeyboardDialog() {
        // Returns while a keypad is already showing, so repeated taps do not stack dialogs.
        if (keyboardDialog != null && keyboardDialog.isShowing()) {
            return;
        }
        keyboardDialog = new Dialog(context, R.style.CloudDialog);
        LinearLayout dialogView = (LinearLayout) View.inflate(context, R.layout.item_conf_keyboard, null);
        keyboardDialog.setContentView(dialogView);

        //获取窗体对象
        Window window = keyboardDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置窗口显示的位置
        // 设置窗口动画样式
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A failure to show is only logged; the keypad holder below is still created and bound to
        // the inflated view.
        try {
            keyboardDialog.show();
        } catch (Exception e) {
            AppLogger.logWithLocation("异常了");
        }

        // The holder is tied to the id from getCallId2, the same id that leaveConference ends.
        PasswordKeypadHolder holder = new PasswordKeypadHolder(dialogView, ConferenceManager.getInstance().getCallId2());
        holder.show();
    }

    public void showLeaveMenu() {
        showLeaveDialog();
    }
    /** Asks the screen for the minutes to extend the conference by (the screen then postpones it). */
    public void extendConference() {
        view.showTimePicker();
    }

    /** Copies the conference's subject, ID and guest password to the clipboard. */
    public void copyMeetingInfo() {
        MeetingState state = MeetingState.getInstance();
        // The guest password line is added only when it is non-empty. Example: an empty password
        // gives two lines, the subject line and then the id line.
        String text = context.getString(R.string.cloudLink_meeting_subject) + state.getSubject() + "\n"
                + context.getString(R.string.cloudLink_meeting_id) + state.getMeetingId()
                + (TextUtils.isEmpty(state.getGuestPassword()) ? "" : "\n" + state.getGuestPassword());
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("meeting", text));
        view.showToast(R.string.cloudLink_copy_success);
    }
}
