/*
 * Reacts to incoming VoIP post messages (meeting created, member invited, joined, left, rejected
 * or busy, meeting ended) in two ways: call control on the shared VoipCallLauncher and CallManager
 * (ringing, ending, joining, rejecting, busy notices), and local chat records (a VoIP chat message
 * or a discussion system line) stored through ChatSessionManager. dispatchPostMessage is the
 * notifying entry point: it prepares and validates a message, then for several operations runs a
 * call-control handler before a record handler, so the record step sees call state already
 * updated. Call-control handlers hold the static callLock, so their checks and changes of call
 * state do not interleave across messages. The nested DiscussionRouter handles messages with
 * notify off and buffers some discussion messages in a caller-owned map keyed by meeting id.
 */
package com.selnotro.atwork.modules.voip.service;

import android.content.Context;

import com.selnotro.atwork.api.sdk.voip.requestJson.ZoomSdkRequest;
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson;
import com.selnotro.atwork.datasync.UserService;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageBuilder;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.manager.CallManager.VoipCallLauncher;
import com.selnotro.atwork.feature.voip.util.VoipMessageUtils;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ChatNotificationUtil;
import com.selnotro.atwork.voip.agora.ui.CallStateNotifier;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton obtained through getInstance; the only constructor is private.
 */
public class VoipPostMessageHandler {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile VoipPostMessageHandler instance;
    /**
     * Guards only creation of the singleton, never call handling.
     */
    public static final Object instanceLock = new Object();
    /**
     * Static lock taken by onMemberBusy, onMeetingCreated, onMeetingCanceled, onMemberInvited,
     * onMemberJoined and onPeerRejected; the record-writing handlers do not take it.
     */
    public static final Object callLock = new Object();

    private VoipPostMessageHandler() {
    }

    /**
     * Holds no state of its own; the pending-message map it fills is passed in by the caller of
     * dispatchMessage.
     */
    public DiscussionRouter discussionRouter = new DiscussionRouter();
    public List<String> pendingMeetingIds = new ArrayList<>();

    /**
     * Fallback order: creator nickname, then the operator nickname if creator and operator are the
     * same user, then a UserManager lookup by creator id and domain. Example: creator nickname
     * empty, creator equals operator, operator nickname "A" gives "A" without any lookup.
     */
    private String resolveCreatorName(Context context, VoipPostMessage postMessage) {
        String creatorName = postMessage.mCreator.nickname;
        if (StringUtils.isEmpty(creatorName)) {
            // Calls equals on the creator's userId, so that id must be non-null whenever the
            // creator nickname is empty.
            if (postMessage.mCreator.userId.equals(postMessage.mOperator.userId)) {
                creatorName = postMessage.mOperator.nickname;
            }
            if (StringUtils.isEmpty(creatorName)) {
                creatorName = UserManager.getInstance().getDisplayName(context, postMessage.mCreator.userId, postMessage.mCreator.domainId);
            }
        }
        return creatorName;
    }

    /**
     * Checks once without the lock for the fast path and again inside it, so two racing threads
     * create only one instance.
     */
    public static VoipPostMessageHandler getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new VoipPostMessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * If the login user created the meeting, the other side rejected it; otherwise the creator
     * canceled it. The toast is posted to the main thread because this may run on a worker thread.
     */
    public void showPeerRejectOrCancelToast(Context context, VoipPostMessage postMessage) {
        if (User.isLoginUser(context, postMessage.mCreator.userId)) {
            BasicApplication.runOnMainThread(() -> {
                ToastUtil.showToastFormatted(R.string.voip_meeting_has_rejected_peer);
            });
        } else {
            BasicApplication.runOnMainThread(() -> {
                ToastUtil.showToastFormatted(R.string.voip_meeting_has_canceled_peer);
            });
        }
    }

    /**
     * Tells the server through CallManager.notifyBusy that the login user is busy for this
     * meeting; success only logs, and errors go to the module-less error handler.
     */
    public void sendBusyNotice(Context context, VoipPostMessage postMessage) {
        CallManager.notifyBusy(context, postMessage.mMeetingInfo, postMessage.mMeetingId, new CallManager.SimpleMeetingCallback() {
            @Override
            public void onSuccess() {
                LogUtil.debug("voip", "busying~~~");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Identifies the meeting only by mMeetingId, passing null for the first two arguments and a
     * fresh empty ZoomSdkRequest.
     */
    public void rejectMeeting(Context context, VoipPostMessage postMessage) {
        CallManager.getInstance().rejectMeeting(context, null, null, postMessage.mMeetingId, new ZoomSdkRequest(), new CallManager.SimpleMeetingCallback() {
            @Override
            public void onSuccess() {
                LogUtil.debug("VOIP", "reject success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
            }
        });
    }

    public DiscussionRouter getDiscussionRouter() {
        return discussionRouter;
    }

    /**
     * Acts only when someone other than the login user reports busy for the meeting the launcher
     * currently holds. In a call, only a toast naming the busy member is shown when
     * isOtherCallActive is true, and the call goes on; while still calling out, the call is ended
     * locally and then rejected on the server.
     */
    public void onMemberBusy(Context context, VoipPostMessage postMessage) {
        synchronized (callLock) {
            if (!User.isLoginUser(context, postMessage.mOperator.userId)) {
                VoipCallLauncher voipCallLauncher = VoipCallLauncher.INSTANCE;
                if (voipCallLauncher.isCurrentMeeting(postMessage)) {
                    if (voipCallLauncher.isInCall()) {
                        if (voipCallLauncher.isOtherCallActive()) {
                            // The text is formatted here so the main-thread lambda captures a
                            // finished string and not the context.
                            String toastMsg = context.getString(R.string.being_busy, postMessage.mOperator.nickname);
                            BasicApplication.runOnMainThread(() -> {
                                ToastUtil.showToastMessage(toastMsg);
                            });
                        }
                    } else if (voipCallLauncher.isCalling()) {
                        BasicApplication.runOnMainThread(() -> {
                            ToastUtil.showToastFormatted(R.string.peer_is_busy);
                        });
                        // The local call is ended before the server reject is sent.
                        voipCallLauncher.endCall();
                        rejectMeeting(context, postMessage);
                    }
                }
            }
        }
    }

    /**
     * Writes the "started" line for a CREATED message: for the login user's own meetings in every
     * case, for others' only when not already in a meeting, which matches the case where
     * onMeetingCreated sent a busy notice instead of ringing. sendStartedMessage further limits
     * this to discussion meetings.
     */
    public void handleCreatedMessage(Context context, VoipPostMessage chatMessage, boolean notify) {
        if (!User.isLoginUser(context, chatMessage.mOperator.userId)) {
            if (!VoipMeetingManager.isInMeeting()) {
                sendStartedMessage(context, chatMessage, notify);
            }
        } else {
            sendStartedMessage(context, chatMessage, notify);
        }
    }

    /**
     * Handles an incoming call: meetings created by the login user are ignored here; others get a
     * busy notice if a meeting is already running, or start ringing with the video flag taken from
     * the meeting info and with the message's member list and operator.
     */
    public void onMeetingCreated(Context context, VoipPostMessage postMessage) {
        synchronized (callLock) {
            if (!User.isLoginUser(context, postMessage.mOperator.userId)) {
                if (VoipMeetingManager.isInMeeting()) {
                    sendBusyNotice(context, postMessage);
                } else {
                    boolean isVideo = VoipMeetingManager.isVideoMeeting(postMessage.mMeetingInfo);
                    VoipCallLauncher.INSTANCE.startCall(context, postMessage.mMeetingId, postMessage.mMeetingInfo, postMessage.mGateWay.type, isVideo, false, postMessage.mMemberList, null, postMessage.mOperator);
                }
            }
        }
    }

    /**
     * A self message operated by the login user becomes a SUCCESS chat record with the call
     * length; operator times are milliseconds, so start 1000 and end 66000 give 65 seconds to
     * formatDuration. Otherwise only discussion meetings get a line: "ended" when the login user
     * is the operator, "not answered" when not.
     */
    public void onMeetingEnded(Context context, VoipPostMessage chatMessage, boolean notify) {
        if (User.isLoginUser(context, chatMessage.mOperator.userId) && VoipMessageUtils.isSelfMessage(context, chatMessage)) {
            // The prefix reads "call duration"; follow is false, so the record is stored as
            // already read.
            String content = "通话时长 " + VoipMeetingManager.formatDuration((chatMessage.mOperator.endTime - chatMessage.mOperator.startTime) / 1000);
            sendVoipChatMessage(context, content, VoipMeetingStatus.SUCCESS, chatMessage, false, notify);
        } else if (MeetingInfo.Type.DISCUSSION.equals(chatMessage.mMeetingInfo.type)) {
            boolean end = User.isLoginUser(context, chatMessage.mOperator.userId);
            sendEndedMessage(context, chatMessage, notify, end);
        }
    }

    /**
     * ENDED sent by someone else for the launcher's current meeting shows the "canceled by peer"
     * toast and ends the local call; an ENDED sent by the login user changes nothing here.
     */
    public void onMeetingCanceled(Context context, VoipPostMessage postMessage) {
        synchronized (callLock) {
            if (!User.isLoginUser(context, postMessage.mOperator.userId)) {
                VoipCallLauncher voipCallLauncher = VoipCallLauncher.INSTANCE;
                if (voipCallLauncher.isCurrentMeeting(postMessage)) {
                    BasicApplication.runOnMainThread(() -> {
                        ToastUtil.showToastFormatted(R.string.voip_meeting_has_canceled_peer);
                    });
                    voipCallLauncher.endCall();
                }
            }
        }
    }

    /**
     * Writes the "started" line only when the invitee list holds the login user and no meeting is
     * running; non-discussion meetings are dropped inside sendStartedMessage.
     */
    public void handleMemberInvitedMessage(Context context, VoipPostMessage chatMessage, boolean notify) {
        if (chatMessage.membersContainsMe(context)) {
            if (!VoipMeetingManager.isInMeeting()) {
                sendStartedMessage(context, chatMessage, notify);
            }
        }
    }

    /**
     * For an invite that includes the login user. A busy notice is sent when
     * KeyboardUtils.isHandlingSystemCall() is true. It is also sent while joining another meeting this
     * user has not already joined. Otherwise the meeting is fetched from the server and launched.
     * Here the video flag is always true, and the type and description from the post message win
     * when meetingInfo is present.
     */
    public void onMemberInvited(Context context, VoipPostMessage postMessage) {
        // The lock covers the checks and the start of the query only; onQuerySuccess runs later,
        // outside the lock.
        synchronized (callLock) {
            if (postMessage.membersContainsMe(context)) {
                // A system call in progress takes priority over the joining check, so it always
                // leads to a busy notice.
                if (KeyboardUtils.isHandlingSystemCall()) {
                    sendBusyNotice(context, postMessage);
                } else {
                    if (VoipMeetingManager.isJoiningMeeting()) {
                        // If the login user is already in this meeting, the invite is ignored: no
                        // busy notice and no new launch.
                        if (!VoipMessageUtils.isAlreadyJoined(postMessage)) {
                            sendBusyNotice(context, postMessage);
                        }
                    } else {
                        CallManager.queryMeeting(context, postMessage.mMeetingId, new CallManager.MeetingQueryCallback() {
                            @Override
                            public void onQuerySuccess(CreateOrQueryMeetingResponseJson body) {
                                // The group is built from the server response with the gateway
                                // type from the post message; the message's meeting type and
                                // description replace the server values only when mMeetingInfo is
                                // present.
                                VoipMeetingGroup voipMeetingGroup = body.toMeetingGroup(postMessage.mGateWay.type);
                                if (postMessage.mMeetingInfo != null) {
                                    voipMeetingGroup.meetingInfo.type = postMessage.mMeetingInfo.type;
                                    voipMeetingGroup.description = postMessage.mMeetingInfo.description;
                                }
                                VoipCallLauncher.INSTANCE.startCall(context, voipMeetingGroup.groupId, voipMeetingGroup.meetingInfo, voipMeetingGroup.type, true, false, voipMeetingGroup.members, null, postMessage.mOperator);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Acts only while the launcher is calling for this same meeting. Before the call connects, in
     * a one-to-one (USER) meeting created by the login user, it joins the server meeting when the
     * operator is the meeting info's userId; if the login user did not create it and is the
     * operator, a call still in Init state is ended. After connecting, only that second rule
     * applies, whatever the meeting type.
     */
    public void onMemberJoined(Context context, VoipPostMessage postMessage) {
        synchronized (callLock) {
            VoipCallLauncher voipCallLauncher = VoipCallLauncher.INSTANCE;
            if (voipCallLauncher.isCurrentMeeting(postMessage)) {
                if (voipCallLauncher.isCalling()) {
                    LogUtil.debug("bizconf", "join bug in");
                    if (!voipCallLauncher.isInCall()) {
                        // mMeetingInfo must be non-null on this path, since its type is read
                        // without a check.
                        if (MeetingInfo.Type.USER.equals(postMessage.mMeetingInfo.type)) {
                            if (User.isLoginUser(context, postMessage.mCreator.userId)) {
                                if (postMessage.mOperator.userId.equals(postMessage.mMeetingInfo.userId)) {
                                    CallManager.joinMeeting(context, postMessage.mMeetingInfo, postMessage.mMeetingId, postMessage.mGateWay.type, new ZoomSdkRequest(), new CallManager.MeetingJoinCallback() {
                                        @Override
                                        public void onSuccess(String meeting) {
                                            // The join callback runs later, so the current call
                                            // may be gone by then. The returned meeting id is
                                            // stored, and the call is under way here too, only
                                            // if a call still exists.
                                            VoipCallLauncher voipCallLauncher = VoipCallLauncher.INSTANCE;
                                            if (voipCallLauncher.getCurrentCall() != null) {
                                                voipCallLauncher.getCurrentCall().setMeetingId(meeting);
                                                // The call is marked accepted before it is marked
                                                // started, then the connected state is broadcast.
                                                voipCallLauncher.presenter().onAccept();
                                                voipCallLauncher.presenter().onStart();
                                                CallStateNotifier.onCallConnected();
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            ErrorHandleUtil.handleError(errorCode, errorMsg);
                                        }
                                    });
                                }
                            } else {
                                if (User.isLoginUser(context, postMessage.mOperator.userId)) {
                                    // Only a call still in the Init state is ended; a call in any
                                    // later state is left running.
                                    if (CallState.CallState_Init == voipCallLauncher.getCallState()) {
                                        voipCallLauncher.endCall();
                                    }
                                }
                            }
                        }
                    } else {
                        if (!User.isLoginUser(context, postMessage.mCreator.userId)) {
                            if (User.isLoginUser(context, postMessage.mOperator.userId)) {
                                if (CallState.CallState_Init == voipCallLauncher.getCallState()) {
                                    voipCallLauncher.endCall();
                                }
                            }
                        }
                    }
                } else {
                    // When the launcher is not calling for this meeting, the join is only logged.
                    LogUtil.debug("join_bug", "join bug else wrong");
                }
            }
        }
    }

    /**
     * Only messages whose operator is the login user are recorded. A self message gets a SUCCESS
     * record with the call length (milliseconds divided by 1000, as in onMeetingEnded); otherwise
     * a discussion meeting gets an "ended" line with answer set to true.
     */
    public void onMemberLeft(Context context, VoipPostMessage postMessage, boolean notify) {
        if (User.isLoginUser(context, postMessage.mOperator.userId)) {
            long duration = postMessage.mOperator.endTime - postMessage.mOperator.startTime;
            if (VoipMessageUtils.isSelfMessage(context, postMessage)) {
                String content = "通话时长 " + VoipMeetingManager.formatDuration(duration / 1000);
                sendVoipChatMessage(context, content, VoipMeetingStatus.SUCCESS, postMessage, false, notify);
            } else if (MeetingInfo.Type.DISCUSSION.equals(postMessage.mMeetingInfo.type)) {
                sendEndedMessage(context, postMessage, notify, true);
            }
        }
    }

    /**
     * Chooses the text by who rejected and who created. Example: the login user calls B and B
     * rejects, so the operator is not the login user and the creator is, giving "对方已拒绝" (peer
     * rejected); had B created it, "对方已取消" (peer canceled). When the login user is the operator:
     * "已取消" (canceled) as creator, "已拒绝" (rejected) otherwise.
     */
    public void onMemberRejected(Context context, VoipPostMessage postMessage, boolean notify) {
        if (!User.isLoginUser(context, postMessage.mOperator.userId)) {
            if (VoipMessageUtils.isFromPeer(context, postMessage)) {
                String msg = "对方已取消";
                if (User.isLoginUser(context, postMessage.mCreator.userId)) {
                    msg = "对方已拒绝";
                }
                // follow is true, so the record keeps the post message's read status instead of
                // being forced read.
                sendVoipChatMessage(context, msg, VoipMeetingStatus.FAILED, postMessage, true, notify);
            }
        } else {
            if (VoipMessageUtils.isSelfMessage(context, postMessage)) {
                String msg = "已拒绝";
                if (User.isLoginUser(context, postMessage.mCreator.userId)) {
                    msg = "已取消";
                }
                sendVoipChatMessage(context, msg, VoipMeetingStatus.FAILED, postMessage, false, notify);
            } else if (MeetingInfo.Type.DISCUSSION.equals(postMessage.mMeetingInfo.type)) {
                sendEndedMessage(context, postMessage, notify, true);
            }
        }
    }

    /**
     * For the launcher's current meeting: before connecting, the call is ended whoever rejected,
     * with a toast only when the rejection came from someone else; once connected, only the login
     * user's own rejection ends it, and only in the Init state.
     */
    public void onPeerRejected(Context context, VoipPostMessage postMessage) {
        synchronized (callLock) {
            VoipCallLauncher voipCallLauncher = VoipCallLauncher.INSTANCE;
            if (voipCallLauncher.isCurrentMeeting(postMessage)) {
                if (!voipCallLauncher.isInCall()) {
                    // 如果操作者不是自己
                    if (!User.isLoginUser(context, postMessage.mOperator.userId)) {
                        showPeerRejectOrCancelToast(context, postMessage);
                    }
                    // Runs even when the login user is the operator, so a rejection from the login
                    // user also ends the local call.
                    voipCallLauncher.endCall();
                } else {
                    if (User.isLoginUser(context, postMessage.mOperator.userId)) {
                        if (CallState.CallState_Init == voipCallLauncher.getCallState()) {
                            voipCallLauncher.endCall();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a system message with the login user's id, stores it, then posts a notification. Any
     * exception is logged and swallowed, so a failed store also skips the notification and never
     * reaches the caller.
     */
    public void sendDiscussionSystemMessage(Context context, String content, VoipPostMessage postMessage, boolean notify) {
        SystemChatMessage systemMessage = ChatMessageBuilder.buildSystemMessage(content, LoginUserInfo.getInstance().getLoginUserId(context), postMessage);
        try {
            ChatSessionManager.getInstance().handleReceivedMessage(systemMessage, notify);
            ChatNotificationUtil.notifyMessage(context, systemMessage);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("voip", "voip # newSendDiscussionSystemMessage  SQLiteDiskIOException");
        }
    }

    /**
     * Builds a VoipChatMessage, stores it and sends it, then may activate the sender and finally
     * refreshes the chat view. follow keeps the post message's read status; otherwise the record
     * is marked absolutely read.
     */
    public void sendVoipChatMessage(Context context, String body, VoipMeetingStatus status, VoipPostMessage postMessage, boolean follow, boolean notify) {
        UserHandleInfo handleInfo = new UserHandleInfo();
        // Starts from the meeting info's userId; fillUserHandleInfo then fills the handle from the
        // post message before the message is built.
        handleInfo.userId = postMessage.mMeetingInfo.userId;

        VoipMessageUtils.fillUserHandleInfo(context, postMessage, handleInfo);
        VoipChatMessage chatMessage = VoipChatMessage.newVoipChatMessage(context, body, handleInfo, status, postMessage);
        chatMessage.mVoipSdkType = postMessage.mGateWay.sdkType;
        if (follow) {
            chatMessage.read = postMessage.read;
        } else {
            chatMessage.read = ReadStatus.AbsolutelyRead;
        }

        // If storing throws, sending is skipped; the exception is swallowed and the steps below
        // still run.
        try {
            ChatSessionManager.getInstance().handleReceivedMessage(chatMessage, notify);
            ChatMessageSender.sendMessage(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("voip", "voip # newSendVoipChatMessage  SQLiteDiskIOException");
        }

        // Only notifying messages from someone other than the login user activate the sender; the
        // login user id must be non-null for this equals call.
        if (notify && !LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()).equals(chatMessage.from)) {
            UserService.getInstance().activateUser(AppContextHolder.getContext(), chatMessage.from, chatMessage.mFromDomain);
        }

        // Runs whether or not storing and sending succeeded.
        ChatMessageHelper.refresh();
    }

    /**
     * Uses the application context, so it needs no caller context. prepareMessage must run before
     * isLegal; messages that fail the check are dropped without a trace. Operations not listed
     * below fall through and do nothing.
     */
    public void dispatchPostMessage(VoipPostMessage postMessage) {
        Context context = AppContextHolder.getContext();

        VoipMessageUtils.prepareMessage(postMessage);
        if (!postMessage.isLegal()) {
            return;
        }

        // Call control runs first: when a meeting is already running, onMeetingCreated sends a
        // busy notice and handleCreatedMessage then skips the record for that same case.
        if (VoipPostMessage.Operation.CREATED.equals(postMessage.mOperation)) {
            onMeetingCreated(context, postMessage);
            handleCreatedMessage(context, postMessage, true);
        } else if (VoipPostMessage.Operation.MEMBER_INVITED.equals(postMessage.mOperation)) {
            onMemberInvited(context, postMessage);
            handleMemberInvitedMessage(context, postMessage, true);
        } else if (VoipPostMessage.Operation.MEMBER_LEAVED.equals(postMessage.mOperation)) {
            onMemberLeft(context, postMessage, true);
        } else if (VoipPostMessage.Operation.MEMBER_REJECTED.equals(postMessage.mOperation)) {
            onPeerRejected(context, postMessage);
            onMemberRejected(context, postMessage, true);
        } else if (VoipPostMessage.Operation.ENDED.equals(postMessage.mOperation)) {
            // ENDED serves both as a cancel while ringing and as the end of a meeting, so both
            // handlers run.
            onMeetingCanceled(context, postMessage);
            onMeetingEnded(context, postMessage, true);
        } else if (VoipPostMessage.Operation.MEMBER_BUSY.equals(postMessage.mOperation)) {
            onMemberBusy(context, postMessage);
        } else if (VoipPostMessage.Operation.MEMBER_JOINED.equals(postMessage.mOperation)) {
            onMemberJoined(context, postMessage);
        }
    }

    public void sendStartedMessage(Context context, VoipPostMessage postMessage, boolean notify) {
        if (MeetingInfo.Type.DISCUSSION.equals(postMessage.mMeetingInfo.type)) {
            String tip;
            if (VoipType.VIDEO.equals(postMessage.mGateWay.type)) {
                tip = "视频聊天";
            } else {
                tip = "语音聊天";
            }
            String content = "发起了" + tip;
            String creatorName;
            if (User.isLoginUser(context, postMessage.mCreator.userId)) {
                creatorName = "我";
            } else {
                creatorName = resolveCreatorName(context, postMessage);
            }

            content = creatorName + content;
            sendDiscussionSystemMessage(context, content, postMessage, notify);
        }
    }

    /**
     * Does not check the meeting type; each caller does so before calling. Example: a voice call
     * with answer false gives "语音聊天未接听" (voice chat not answered); answer true gives "…已结束"
     * (ended).
     */
    public void sendEndedMessage(Context context, VoipPostMessage postMessage, boolean notify, boolean answer) {
        String tip;
        if (VoipType.VIDEO.equals(postMessage.mGateWay.type)) {
            tip = "视频聊天";
        } else {
            tip = "语音聊天";
        }

        String content;
        if (answer) {
            content = tip + "已结束";
        } else {
            content = tip + "未接听";
        }

        sendDiscussionSystemMessage(context, content, postMessage, notify);
    }

    /**
     * Static nested helper with no fields; it reaches the outer singleton through getInstance.
     */
    public static class DiscussionRouter {

        /**
         * Checks isInMeeting only when called, not when the query returns. The video flag is taken
         * from the post message's meeting info, and the server group is overridden as in
         * onMemberInvited.
         */
        public void joinMeetingIfIdle(Context context, VoipPostMessage postMessage) {
            if (!VoipMeetingManager.isInMeeting()) {
                CallManager.queryMeeting(context, postMessage.mMeetingId, new CallManager.MeetingQueryCallback() {
                    @Override
                    public void onQuerySuccess(CreateOrQueryMeetingResponseJson body) {
                        VoipMeetingGroup voipMeetingGroup = body.toMeetingGroup(postMessage.mGateWay.type);
                        if (postMessage.mMeetingInfo != null) {
                            voipMeetingGroup.meetingInfo.type = postMessage.mMeetingInfo.type;
                            voipMeetingGroup.description = postMessage.mMeetingInfo.description;
                        }

                        boolean isVideo = VoipMeetingManager.isVideoMeeting(postMessage.mMeetingInfo);
                        VoipCallLauncher.INSTANCE.startCall(context, voipMeetingGroup.groupId, voipMeetingGroup.meetingInfo, voipMeetingGroup.type, isVideo, false, voipMeetingGroup.members, null, postMessage.mOperator);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
                    }
                });
            }
        }

        /**
         * Same query-and-start path as joinMeetingIfIdle, and it still does nothing while a
         * meeting is running; the only difference is that video is passed as true.
         */
        public void joinMeetingForcefully(Context context, VoipPostMessage postMessage) {
            if (!VoipMeetingManager.isInMeeting()) {
                CallManager.queryMeeting(context, postMessage.mMeetingId, new CallManager.MeetingQueryCallback() {
                    @Override
                    public void onQuerySuccess(CreateOrQueryMeetingResponseJson body) {
                        VoipMeetingGroup voipMeetingGroup = body.toMeetingGroup(postMessage.mGateWay.type);
                        if (postMessage.mMeetingInfo != null) {
                            voipMeetingGroup.meetingInfo.type = postMessage.mMeetingInfo.type;
                            voipMeetingGroup.description = postMessage.mMeetingInfo.description;
                        }
                        VoipCallLauncher.INSTANCE.startCall(context, voipMeetingGroup.groupId, voipMeetingGroup.meetingInfo, voipMeetingGroup.type, true, false, voipMeetingGroup.members, null, postMessage.mOperator);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Voip, errorCode, errorMsg);
                    }
                });
            }
        }

        /**
         * Handles messages without notifying. LEAVED, ENDED and REJECTED only write records; no
         * call-control handler runs here. Discussion CREATED by the login user goes to
         * VoipEventReceiver; discussion CREATED by others and discussion INVITED that include the
         * login user are buffered by meeting id. A discussion BUSY from the login user drops the
         * buffered entry. MEMBER_JOINED and non-discussion CREATED, INVITED or BUSY are ignored.
         */
        public void dispatchMessage(Context context, VoipPostMessage postMessage, HashMap<String, VoipPostMessage> pendingVoipMessages) {
            VoipPostMessageHandler voipPostMessageHandler = VoipPostMessageHandler.getInstance();
            if (VoipPostMessage.Operation.MEMBER_LEAVED.equals(postMessage.mOperation)) {
                voipPostMessageHandler.onMemberLeft(context, postMessage, false);
            } else if (VoipPostMessage.Operation.ENDED.equals(postMessage.mOperation)) {
                voipPostMessageHandler.onMeetingEnded(context, postMessage, false);
            } else if (VoipPostMessage.Operation.CREATED.equals(postMessage.mOperation)) {
                if (MeetingInfo.Type.DISCUSSION.equals(postMessage.mMeetingInfo.type)) {
                    if (User.isLoginUser(context, postMessage.mOperator.userId)) {
                        VoipEventReceiver.getInstance().handleMessage(context, postMessage, false);
                    } else {
                        // put replaces any earlier entry with the same meeting id, so only the
                        // latest buffered CREATED or INVITED survives.
                        pendingVoipMessages.put(postMessage.mMeetingId, postMessage);
                    }
                }
            } else if (VoipPostMessage.Operation.MEMBER_REJECTED.equals(postMessage.mOperation)) {
                voipPostMessageHandler.onMemberRejected(context, postMessage, false);
            } else if (VoipPostMessage.Operation.MEMBER_INVITED.equals(postMessage.mOperation)) {
                if (MeetingInfo.Type.DISCUSSION.equals(postMessage.mMeetingInfo.type)) {
                    if (postMessage.membersContainsMe(context)) {
                        pendingVoipMessages.put(postMessage.mMeetingId, postMessage);
                    }
                }
            } else if (VoipPostMessage.Operation.MEMBER_BUSY.equals(postMessage.mOperation)) {
                if (MeetingInfo.Type.DISCUSSION.equals(postMessage.mMeetingInfo.type)) {
                    if (User.isLoginUser(context, postMessage.mOperator.userId)) {
                        // Removes whatever CREATED or INVITED message was buffered for this
                        // meeting; a missing key is a no-op.
                        pendingVoipMessages.remove(postMessage.mMeetingId);
                    }
                }
            }
        }
    }
}
