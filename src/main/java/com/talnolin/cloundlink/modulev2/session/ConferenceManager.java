/*
 * Singleton that sits between the terminal SDK's conference API and the rest of the app. Its
 * handle and notify methods take SDK results and indications, update their own fields or the
 * shared MeetingState and CallSessionManager singletons, and then pass results on to the single
 * ConfEventListener or send them as app broadcasts. Its request methods (join, book, mute, watch,
 * chairman, lock, postpone and others) call the held SDK conference and return its status code;
 * when no conference is held most return -1, and reject, end and subtitle return 0. The conference
 * reference is set by an incoming conference or a successful join, and cleared by clearConference
 * after a successful reject, leave or end. The member list is rebuilt from the SDK attendee list
 * in updateConfInfo, and the watch and speaker helpers read it. setListener must be called before
 * SDK events arrive, because the handlers use the listener without a null check.
 */
package com.talnolin.cloundlink.modulev2.session;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkAddAttendeesInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfAttendeeInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfParticipantInfo;
import com.huawei.ecterminalsdk.base.TsdkConfAttendeeInfo;
import com.huawei.ecterminalsdk.base.TsdkConfAttendeeUpdateType;
import com.huawei.ecterminalsdk.base.TsdkConfBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkConfEnvType;
import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfLanguage;
import com.huawei.ecterminalsdk.base.TsdkConfListInfo;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkConfOperationType;
import com.huawei.ecterminalsdk.base.TsdkConfParam;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkConfSpeaker;
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo;
import com.huawei.ecterminalsdk.base.TsdkConfType;
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo;
import com.huawei.ecterminalsdk.base.TsdkNotifyHandUpAttendee;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBroadcastInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.base.TsdkQueryConfListReq;
import com.huawei.ecterminalsdk.base.TsdkSubtitleContentInfo;
import com.huawei.ecterminalsdk.base.TsdkSubtitleService;
import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfoList;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.base.TsdkWatchList;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendeesInfo;
import com.huawei.ecterminalsdk.base.TsdkonEvtAuditDir;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.BookConferenceInfo;
import com.talnolin.cloundlink.bean.meeting.CallSession;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.bean.meeting.ConfIndexLabel;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.sdk.conf.helper.AttendeeConverter;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.sdk.conf.callback.ConfEventListener;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.DeviceUtils;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.MeetingHistoryDao;
import com.talnolin.cloundlink.utils.ResourceUtils;
import com.talnolin.cloundlink.utils.TimerHelper;
import com.talnolin.cloundlink.utils.constant.ConfConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * 会议管理器单例类
 * <p>
 * 负责处理SDK下发的会议相关事件通知。
 */
public class ConferenceManager {

    /**
     * Log tag passed to every AppLogger.logTagged call in this class.
     */
    private static final String TAG = "h";
    /**
     * Created on first use by getInstance and then reused for the life of the process.
     */
    private static ConferenceManager instance;
    /**
     * 当前会议
     */
    private TsdkConference conference;
    /**
     * Cleared after a successful leaveConf or endConf; nothing in this class adds entries to it.
     */
    private List<Integer> connectedIds = new ArrayList<>();
    private ConfConstant.ConfProtocol protocol;
    /**
     * Filled as a side effect of filterMembers when watchFourSvcAttendees runs. It keeps the last
     * self entry found there and stays null until that has happened once.
     */
    private Member selfMember;

    /**
     * Null until the first updateConfInfo and set back to null by each successful join, so the
     * next status update rebuilds it from scratch. Chairmen are kept at the front. Callers should
     * read it through getMemberList, which returns an empty list instead of null.
     */
    private List<Member> memberList;
    /**
     * The attendee the SDK flagged as self in the last member refresh. muteAttendee uses it when
     * no member is given, and getWatchSingleUserId uses it as its last fallback.
     */
    private Member localMember;
    /**
     * Chosen by pickTopSpeakers as the loudest speaker other than the local user, or null when
     * nobody else is speaking.
     */
    private Member loudestSpeaker;
    /**
     * Environment type recorded on each updateConfInfo call.
     */
    private TsdkConfEnvType envType;
    /**
     * Recreated as a two-slot array on every speaker indication, so slots stay null when fewer
     * than two speakers are reported.
     */
    private String[] speakerNames;
    /**
     * 接入码
     */
    private String accessNumber;
    /**
     * Scheduler account reported by a successful booking when CommonUtils2.isSmc3() is true.
     */
    private String scheduleAccount;
    /**
     * Mute-all flag kept locally from mute and unmute results. updateConfInfo uses it as muteAll
     * when the conference is not the hosted convergent type.
     */
    private boolean muted;

    /**
     * Set to true by handleJoinConfSuccess when a temporary user was ready before the join, and
     * reset to false by leaveConf and endConf.
     */
    public void setJoinPending(boolean joinPending) {
        this.joinPending = joinPending;
    }

    /**
     * True after handleGetTempUserResult gets a zero result code; leaveConf and endConf reset it.
     */
    public boolean isTempUserReady() {
        return tempUserReady;
    }

    public void setTempUserReady(boolean tempUserReady) {
        this.tempUserReady = tempUserReady;
    }

    /**
     * Set to true by every joinConf call, whether or not the SDK accepted the join.
     */
    private boolean joinRequested = false;
    private boolean joinPending = false;
    private boolean tempUserReady = false;
    /**
     * Read on book and join failures to end the pending call session, and on booking success to
     * report a call-to-conference transfer. leaveConf and endConf reset it to false.
     */
    private boolean callTransfer = false;

    /**
     * Set to true by handleUnidirectLiveBroadcastResult; a later video join copies it onto the SDK
     * conference.
     */
    public boolean isLiveBroadcast() {
        return liveBroadcast;
    }

    public void setLiveBroadcast(boolean liveBroadcast) {
        this.liveBroadcast = liveBroadcast;
    }

    private boolean liveBroadcast = false;
    /**
     * 是否开启多码流
     */
    private boolean multiStreamOn = false;
    /**
     * 共享屏幕中
     */
    private boolean auxDataState = false;
    /**
     * Built as access number + "*" + guest password when a base-info indication arrives and
     * CommonUtils2.isSmc3() is true; otherwise it keeps its previous value.
     */
    String joinLink = "";
    /**
     * Replaced by each base-info indication, even when the new subject is null.
     */
    String subject = "";
    /**
     * Cached only when the time-zone query succeeds, so a failed query keeps the previous list.
     */
    private TsdkTimeZoneInfoList timeZoneList;
    /**
     * Single reused instance that updateConfInfo overwrites field by field on each status update.
     */
    private ConfBaseInfo confInfo = new ConfBaseInfo();
    /**
     * Every handler that reports an event calls this listener directly, so it has to be set before
     * the SDK starts delivering conference events.
     */
    public void setListener(ConfEventListener listener) {
        this.listener = listener;
    }

    private ConfEventListener listener;

    /**
     * Rebuilt by updateWatchMembers. The Member objects in it are the same instances held in
     * memberList.
     */
    private List<Member> watchMembers = new ArrayList<>();

    /**
     * Private so that the only instance comes from getInstance.
     */
    private ConferenceManager() {
    }

    /**
     * Works on the caller's iterator and removes entries in place. It removes audio-only members
     * and any member not in the conference. Among the rest, it also removes the self entry,
     * meaning one flagged self or whose pure number equals account, and stores that entry in
     * selfMember. Example: [self video in-conf, A audio, B video in-conf, C left] leaves [B], and
     * the self entry becomes selfMember. If several entries match self, the last one wins.
     */
    private void filterMembers(String account, Iterator<Member> iterator) {
        while (iterator.hasNext()) {
            Member item = iterator.next();
            if (item.getIsAudio() || item.getStatus() != ConfConstant.ParticipantStatus.IN_CONF) {
                iterator.remove();
            }
            else if (item.isSelf() || CommonUtils2.getPureNumber(item.getNumber()).equals(account)) {
                this.selfMember = item;
                iterator.remove();
            }
        }
    }

    /**
     * Forwards a BAND_WATCH event with no payload.
     */
    public void notifyBandWatch() {
        listener.onConfEvent(ConfConstant.CONF_EVENT.BAND_WATCH,null);
    }

    /**
     * Returns 0 without doing anything when no conference is held. Otherwise it returns the
     * endCall status of the conference's call.
     */
    public int rejectConf() {

        AppLogger.logTagged(TAG, "rejectConf");
        if (conference == null) {
            AppLogger.logTagged(TAG, "rejectConf, currentConference is null ");
            return 0;
        }

        // Assumes a held conference always has a call attached; getCall is not null-checked here.
        TsdkCall call = conference.getCall();
        int ret = call.endCall();
        if (ret == 0) {

            // The reference is dropped only when the SDK accepted the hang-up, so a failed endCall
            // keeps the conference available for a retry.
            clearConference();
        }

        return ret;
    }

    /**
     * Handles a booking result in three branches: a null result reports BOOK_CONF_FAILED with -1,
     * a non-zero code reports BOOK_CONF_FAILED with that code, and zero is success. During a call
     * transfer, both failure branches first end the pending call session so that the two-party
     * call does not stay open.
     */
    public void handleBookConfResult(TsdkCommonResult commonResult, TsdkConfBaseInfo tsdkConfBaseInfo) {
        AppLogger.logTagged(TAG, "handleBookConfResult");
        if (commonResult == null) {
            AppLogger.logTagged(TAG, "handleBookConfResult result is null");
            if (callTransfer) {
                CallSessionManager callSessionManager = CallSessionManager.getInstance();
                CallSession session = callSessionManager.getCallSession(callSessionManager.getPendingCallId());
                if (session != null) {
                    session.endCall();
                }
            }
            listener.onConfEvent(ConfConstant.CONF_EVENT.BOOK_CONF_FAILED, -1);
        } else if (commonResult.getResult() != 0) {

            AppLogger.logTagged(TAG, "handleBookConfResult result " + commonResult.getResult());
            if (callTransfer) {
                CallSessionManager callSessionManager = CallSessionManager.getInstance();
                CallSession session = callSessionManager.getCallSession(callSessionManager.getPendingCallId());
                if (session != null) {
                    session.endCall();
                }
            }
            listener.onConfEvent(ConfConstant.CONF_EVENT.BOOK_CONF_FAILED, commonResult.getResult());
        } else {
            AppLogger.logTagged(TAG, "book conference is success");

            // When CommonUtils2.isSmc3() is true, the booked access number and scheduler account
            // are kept on this instance, and the access number is also saved under the
            // "conf_temporary" preference key.
            if (CommonUtils2.isSmc3()) {
                ConferenceManager.getInstance().setAccessNumber(tsdkConfBaseInfo.getAccessNumber());
                ConferenceManager.getInstance().setScheduleAccount(tsdkConfBaseInfo.getScheduserAccount());
                EncryptedSPTool.putString("conf_temporary", tsdkConfBaseInfo.getAccessNumber());
            }
            // A successful booking made for a call transfer marks the upgrade as in progress and
            // reports CALL_TRANSFER_TO_CONFERENCE instead of BOOK_CONF_SUCCESS. The return keeps
            // both events from firing.
            if (callTransfer) {
                CallSessionManager.getInstance().setUpgradeInProgress(true);
                listener.onConfEvent(ConfConstant.CONF_EVENT.CALL_TRANSFER_TO_CONFERENCE, commonResult.getResult());
                return;
            }
            listener.onConfEvent(ConfConstant.CONF_EVENT.BOOK_CONF_SUCCESS, commonResult.getResult());
        }
    }

    /**
     * Only a zero result sends the check-in broadcast; a failure is logged and nothing else
     * happens.
     */
    public void handleCheckInResult(TsdkCommonResult commonResult) {
        AppLogger.logTagged(TAG, "handleCheckInResult result " + commonResult.getResult());
        if (commonResult.getResult() == 0) {
            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.checkinresult", 0);
        }


    }

    /**
     * Removes an attendee by user id. Returns -1 without an SDK call when no conference is held,
     * and otherwise the SDK status code.
     */
    public int removeAttendee(Member member) {

        AppLogger.logTagged(TAG, "removeAttendee");
        if (conference == null) {

            AppLogger.logTagged(TAG, "removeAttendee currentConference is null");
            return -1;
        }

        return conference.removeAttendee(member.getUserId());
    }

    /**
     * Asks the SDK to call the given attendee again by user id and returns its status code, or -1
     * when no conference is held.
     */
    public int redialAttendee(Member member) {
        if (conference == null) {
            AppLogger.logTagged(TAG, "redialAttendee currentConference is null");
            return -1;
        }

        int ret = conference.redialAttendee(member.getUserId());
        AppLogger.logTagged(TAG, "redialAttendee result " + ret);
        return ret;
    }

    /**
     * Passes the member's user id to the SDK's handupAttendee and returns its status code, or -1
     * when no conference is held.
     */
    public int hangupAttendee(Member member) {
        AppLogger.logTagged(TAG, "hangupAttendee");
        if (conference == null) {
            AppLogger.logTagged(TAG, "hangupAttendee currentConference is null");
            return -1;
        }

        int ret = conference.handupAttendee(member.getUserId());
        AppLogger.logTagged(TAG, "hangupAttendee result " + ret);
        return ret;
    }

    /**
     * A null indication is ignored and sends no event.
     */
    public void handleConfIncoming(TsdkConference currentConference) {

        AppLogger.logTagged(TAG, "handleConfIncomingInd");
        if (currentConference == null) {
            return;
        }
        // Held here so that later requests such as rejectConf act on this incoming conference.
        conference = currentConference;
        TsdkCall call = currentConference.getCall();
        if (call != null) {
            CallSession session = CallSessionManager.getInstance().getCallSession(call.getCallInfo().getCallId());
            // A session is created and registered only if CallSessionManager does not already
            // track this call id, so a repeated indication does not add a duplicate.
            if (session == null) {
                session = new CallSession(call);
                CallSessionManager.getInstance().addCallSession(session);
            }
        }
        listener.onConfEvent(ConfConstant.CONF_EVENT.CONF_INCOMING_TO_CALL_INCOMING, currentConference);
    }

    /**
     * Maps SDK conference-control results to listener events. Every branch passes on the reason
     * code, where 0 is success, and not the full result object. Null conference or result
     * arguments are ignored without an event.
     */
    public void handleConfctrlOperationResult(TsdkConference currentConference, TsdkConfOperationResult tsdkConfOperationResult) {
        AppLogger.logTagged(TAG, "handleConfctrlOperationResult");
        if (currentConference == null) {
            return;
        }
        if (tsdkConfOperationResult == null) {
            return;
        }

        int ret = tsdkConfOperationResult.getReasonCode();
        AppLogger.logTagged(TAG, "handleConfctrlOperationResult ret " + ret);
        AppLogger.logTagged(TAG, "handleConfctrlOperationResult getOperationType " + tsdkConfOperationResult.getOperationType());
        TsdkConfOperationType operationType = TsdkConfOperationType.enumOf(tsdkConfOperationResult.getOperationType());
        // This switch covers conference-wide and attendee mute, lock, add and remove operations;
        // any type it does not list goes to dispatchOperationResult.
        switch (operationType) {
            case TSDK_E_CONF_UPGRADE_CONF: {
                listener.onConfEvent(ConfConstant.CONF_EVENT.UPGRADE_CONF_RESULT, ret);
                break;
            }
            // muted records the last successful mute or any unmute result received;
            // updateConfInfo reads it.
            case TSDK_E_CONF_MUTE_CONF: {
                if (ret == 0) {
                    muted = true;
                }
                listener.onConfEvent(ConfConstant.CONF_EVENT.MUTE_CONF_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_UNMUTE_CONF: {
                muted = false;
                listener.onConfEvent(ConfConstant.CONF_EVENT.UN_MUTE_CONF_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_LOCK_CONF: {
                listener.onConfEvent(ConfConstant.CONF_EVENT.LOCK_CONF_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_UNLOCK_CONF: {
                listener.onConfEvent(ConfConstant.CONF_EVENT.UN_LOCK_CONF_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_ADD_ATTENDEE: {
                listener.onConfEvent(ConfConstant.CONF_EVENT.ADD_ATTENDEE_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_REMOVE_ATTENDEE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.DEL_ATTENDEE_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_MUTE_ATTENDEE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.MUTE_ATTENDEE_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_UNMUTE_ATTENDEE: {
                listener.onConfEvent(ConfConstant.CONF_EVENT.UN_MUTE_ATTENDEE_RESULT, ret);
                break;
            }

            // Reports the subtitle switch outcome; the on or off state itself is broadcast
            // separately by notifySubtitleStatus on the next status update.
            case TSDK_E_CONF_CONF_SUBTITLE_SWITCH: {
                listener.onConfEvent(ConfConstant.CONF_EVENT.CONF_SUBTITLE_SWITCH, ret);
                break;
            }


            // Operation types not listed above are resolved by the second switch in
            // dispatchOperationResult.
            default: {
                dispatchOperationResult(currentConference, tsdkConfOperationResult);
                break;
            }
        }
    }

    /**
     * Second half of the operation-result mapping. Types that neither switch lists are dropped
     * without an event.
     */
    private void dispatchOperationResult(TsdkConference currentConference,
                                         TsdkConfOperationResult tsdkConfOperationResult) {
        int ret = tsdkConfOperationResult.getReasonCode();
        TsdkConfOperationType operationType = TsdkConfOperationType.enumOf(tsdkConfOperationResult.getOperationType());
        switch (operationType) {
            case TSDK_E_CONF_SET_HANDUP: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.HAND_UP_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_CANCLE_HANDUP: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.CANCEL_HAND_UP_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_SET_VIDEO_MODE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.SET_CONF_MODE_RESULT, ret);
                break;
            }
            // This case has no break, so a plain watch result runs the next case and is reported
            // as WATCH_ATTENDEE_RESULT, the same as a watch result for an SVC attendee.
            case TSDK_E_CONF_WATCH_ATTENDEE: {
            }
            case TSDK_E_CONF_WATCH_SVC_ATTENDEE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.WATCH_ATTENDEE_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_BROADCAST_ATTENDEE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.BROADCAST_ATTENDEE_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_CANCEL_BROADCAST_ATTENDEE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.CANCEL_BROADCAST_RESULT, ret);
                break;
            }
            // Chairman request results are wrapped in a ConfIndexLabel so the listener also gets
            // the local display name on success.
            case TSDK_E_CONF_REQUEST_CHAIRMAN: {
                notifyRequestChairman(ret, currentConference);
                break;
            }
            case TSDK_E_CONF_RELEASE_CHAIRMAN: {

                notifyReleaseChairman(ret);
                break;
            }
            case TSDK_E_CONF_START_RECORD_BROADCAST: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.START_RECORD_RESULT, ret);
                break;
            }
            case TSDK_E_CONF_STOP_RECORD_BROADCAST: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.STOP_RECORD_RESULT, ret);
                break;
            }
            // Unlike the other cases, the postpone result sends the whole operation result object
            // instead of only the reason code.
            case TSDK_E_CONF_POSTPONE_CONF: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.POSTPONE_CONF_RESULT, tsdkConfOperationResult);
                break;
            }
            case TSDK_E_CONF_REQUEST_PRESENTER: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.REQUEST_PRESENTER_RESULT, ret);
                break;
            }

            case TSDK_E_CONF_HANG_UP_ATTENDEE: {

                listener.onConfEvent(ConfConstant.CONF_EVENT.CONF_HANG_UP_ATTENDEE, ret);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends 1 for subtitles enabled and 0 for disabled, as computed in handleInfoAndStatusUpdate.
     */
    private void notifySubtitleStatus(int state) {
        BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.evt_meeting_subtitle_status", state);
    }

    /**
     * Keeps one history row per access number: any earlier row for that number is deleted first,
     * then a new row is inserted with the current login account, the subject, the guest password
     * and the current time in milliseconds.
     */
    private void saveMeetingRecord(TsdkOnEvtConfBaseInfoInd confBaseInfoInd) {
        TsdkConfBaseInfo confBaseInfo = confBaseInfoInd.param.confBaseInfo;
        MeetingHistoryDao.deleteByAccountNumber(App.getContext(), confBaseInfo.getAccessNumber());
        ContentValues values = new ContentValues();
        values.put("account", LoginStateManager.getInstance().getAccount());
        // The version column records "3" when CommonUtils2.isSmc3() is true and "2" otherwise.
        if (CommonUtils2.isSmc3()) {
            values.put("version", "3");
        } else {
            values.put("version", "2");
        }

        values.put("title", confBaseInfoInd.param.confBaseInfo.getSubject());
        values.put("accountnumber", confBaseInfoInd.param.confBaseInfo.getAccessNumber());
        values.put("meetingpassword", confBaseInfoInd.param.confBaseInfo.getGuestPwd());
        values.put("addtime", System.currentTimeMillis());
        MeetingHistoryDao.insertHistory(App.getContext(), values);
        // The ContentValues is local and is emptied once the insert has been made.
        values.clear();
    }

    /**
     * Requests chairman rights automatically, but only while MeetingState reports that a
     * conference is being created or joined; at other times this method does nothing. userIn is
     * the stored login account and userPwd is the value stored under that account key.
     */
    private void handleChairmanPwd(TsdkOnEvtConfBaseInfoInd confBaseInfoInd, String userIn, String userPwd) {
        if (MeetingState.getInstance().isCreatingConf() || MeetingState.getInstance().isJoiningConf()) {
            // The pending auto-chairman flag is cleared as soon as a base-info indication arrives
            // during create or join, whatever happens next.
            MeetingState.getInstance().autoChairmanPending = false;
            // When the logged-in account is the conference scheduler and a stored password exists,
            // chairman rights are requested with the conference's own chairman password.
            // chairmanRequested is set only if the SDK accepted the request.
            if (userIn.equals(confBaseInfoInd.param.confBaseInfo.getScheduserAccount()) && !TextUtils.isEmpty(userPwd)) {
                if (requestChairman(confBaseInfoInd.param.confBaseInfo.getChairmanPwd()) == 0) {
                    MeetingState.getInstance().chairmanRequested = true;
                }
                MeetingState.getInstance().setMeetingName(confBaseInfoInd.param.confBaseInfo.getChairmanPwd());
            }
            // When CommonUtils2.isSmc3() is false, a meeting just created from this app saves its
            // chairman password in preferences. The password is used only on the first base-info
            // indication, because baseInfoReceived is set only after this method returns. Both
            // preference values are then cleared so the request is made only once per created
            // meeting.
            if (!CommonUtils2.isSmc3()) {
                if (EncryptedSPTool.getBooleanOrDefault("create_meeting_smc_2", false) && !MeetingState.getInstance().baseInfoReceived) {
                    if (requestChairman(EncryptedSPTool.getStringValue("chairmanpwd_smc_2")) == 0) {
                        MeetingState.getInstance().chairmanRequested = true;
                    }

                    EncryptedSPTool.putString("chairmanpwd_smc_2", "");
                    EncryptedSPTool.putBoolean("create_meeting_smc_2", false);
                }
            }
        }
    }


    /**
     * Index carries the SDK reason code and the label is always empty for a release.
     */
    private void notifyReleaseChairman(int result) {
        AppLogger.logTagged(TAG, "notifyReleaseChairmanResult" + result);
        ConfIndexLabel confIndexLabel = new ConfIndexLabel();
        confIndexLabel.setIndex(result);
        confIndexLabel.setLabel("");
        listener.onConfEvent(ConfConstant.CONF_EVENT.RELEASE_CHAIRMAN_RESULT, confIndexLabel);
    }

    /**
     * Index carries the SDK reason code. On success the label is the local attendee's display
     * name, and it stays unset on failure.
     */
    private void notifyRequestChairman(int ret, TsdkConference currentConference) {
        ConfIndexLabel obj = new ConfIndexLabel();
        obj.setIndex(ret);
        if (ret == 0) {
            // Any null along the chain from conference to self attendee, base info and display
            // name gives an empty label instead of an exception.
            String name = Optional.ofNullable(currentConference)
                    .map(TsdkConference::getSelf)
                    .map(TsdkAttendee::getBaseInfo)
                    .map(TsdkAttendeeBaseInfo::getDisplayName)
                    .orElse("");
            obj.setLabel(name);
        }
        listener.onConfEvent(ConfConstant.CONF_EVENT.REQUEST_CHAIRMAN_RESULT, obj);
    }

    /**
     * Fills the SDK watch slots with the user ids of one page of members, three members per page.
     * Lists of three or fewer members are never paged. Example with five members: page 1 takes
     * members 0-2, page 2 takes members 3-4. source is cut to the member count and each slot gets
     * the matching user id in order; this writes to the caller's slot objects. Any failure, such
     * as fewer slots than members or a page past the end (page 3 of five gives subList(6, 5)), is
     * caught and gives an empty list.
     */
    private List<TsdkWatchSvcAttendees> paginateSvcAttendees(
            List<TsdkWatchSvcAttendees> source, int page, List<Member> members) {
        try {
            // Full page: the list holds at least page*3 members, so the page is taken from index
            // (page-1)*3 to page*3.
            if (members.size() > 3 && members.size() >= page * 3) {
                members = members.subList((page - 1) * 3, page * 3);
            }
            // Partial last page: it runs from (page-1)*3 to the end of the list.
            if (members.size() > 3 && members.size() < page * 3) {
                members = members.subList((page - 1) * 3, members.size());
            }

            // subList returns a view, so the returned list still refers to the caller's slot
            // objects.
            source = source.subList(0, members.size());
            for (int i = 0; i < members.size(); ++i) {
                int userId = members.get(i).getUserId();
                source.get(i).setUserId(userId);
            }
        } catch (Exception e) {
            AppLogger.logTagged(TAG, "watchFourSvcAttendee error" + e.getMessage());
            e.printStackTrace();
            source = new ArrayList<>();
        }
        return source;
    }

    /**
     * Chooses one user id to watch, from members that are in the conference and have video. A
     * given member is used when it is still available; otherwise a substitute is chosen. Returns 0
     * when no conference or member list exists. Example: [self, A audio, B in-conf video, C left]
     * with a null member gives [self, B] as available, and B's id is returned.
     */
    public int getWatchSingleUserId(Member member) {
        if (conference == null || memberList == null) {
            AppLogger.logTagged(TAG, "getWatchSingleUserId currentConference or memberList is null");
            return 0;
        }

        // Works on a copy so that memberList is never changed by the filtering.
        List<Member> availableList = new ArrayList<>();
        availableList.addAll(memberList);
        Iterator<Member> iterator = availableList.iterator();
        while (iterator.hasNext()) {
            Member item = iterator.next();
            if (ConfConstant.ParticipantStatus.IN_CONF == item.getStatus() && !item.getIsAudio()) {
                continue;
            }
            iterator.remove();
        }

        // 0 means no candidate yet; the local member's id is used below as the last fallback.
        int userId = 0;
        if (member == null) {
            userId = findWatchUserId(userId, availableList);
        } else {
            userId = resolveUserId(member, userId, availableList);
        }

        // If no candidate was found, the local member is watched; the result stays 0 only when
        // there is no local member either.
        if (userId == 0 && localMember != null) {
            userId = localMember.getUserId();
        }

        return userId;
    }

    /**
     * A single available member is returned directly, even if it is the local user. Otherwise the
     * last member that is neither flagged self nor matches the login number wins; if every member
     * is skipped, defaultUserId is returned.
     */
    private int findWatchUserId(int defaultUserId, List<Member> availableList) {
        if (availableList.size() == 1) {
            return availableList.get(0).getUserId();
        }

        int userId = defaultUserId;
        // The loop does not stop at the first match, so later matches replace earlier ones.
        for (Member item : availableList) {
            boolean isOtherAttendee = !CommonUtils2.getPureNumber(item.getNumber())
                    .equals(LoginStateManager.getInstance().getNumber());
            if (item.isSelf() || !isOtherAttendee) {
                continue;
            }
            userId = item.getUserId();
        }
        return userId;
    }

    /**
     * A requested member that is still available is returned as is; availability is tested with
     * Member's equals via contains. Otherwise one remaining member is returned directly, and
     * larger lists go through findOtherUserId.
     */
    private int resolveUserId(Member member, int defaultUserId, List<Member> availableList) {
        if (availableList.contains(member)) {
            return member.getUserId();
        }
        if (availableList.size() == 1) {
            return availableList.get(0).getUserId();
        }
        return findOtherUserId(defaultUserId, availableList);
    }


    /**
     * Returns the call id of the held conference's call, or 0 when no conference or call exists.
     * getCurrentCall uses this id to look up the call.
     */
    public int getCallId2() {

        if (conference == null) {

            return 0;
        }

        TsdkCall call = conference.getCall();
        if (call != null) {

            return call.getCallInfo().getCallId();
        }

        return 0;
    }

    /**
     * Reports the flag last set through setMultiStreamOn; nothing in this class changes it
     * otherwise.
     */
    public boolean isMultiStreamOn() {
        return multiStreamOn;
    }

    public void setMultiStreamOn(boolean multiStreamOn) {
        this.multiStreamOn = multiStreamOn;

    }

    public void setProtocol(ConfConstant.ConfProtocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Runs on SDK info and status indications. It requires both the held conference and the
     * reported one. The mic-muted state is written to MeetingState before the handle check. Info
     * from a conference other than the held one is then dropped.
     */
    public void handleInfoAndStatusUpdate(TsdkConference currentConference) {
        if (conference == null || currentConference == null) {
            AppLogger.logTagged(TAG, "handleInfoAndStatusUpdate currentConference is null");
            return;
        }
        AppLogger.logTagged(TAG, "handleInfoAndStatusUpdate isHasChairman " + currentConference.isHasChairman());
        MeetingState.getInstance().setMicMuted(currentConference.isHasChairman());
        // Comparing handles keeps updates from another conference from overwriting confInfo and
        // the member list.
        if (conference.getHandle() != currentConference.getHandle()) {
            return;
        }
        AppLogger.logTagged(TAG, "handleInfoAndStatusUpdate subject : " + currentConference.getSubject());
        // The listener gets the conference handle as a string for STATE_UPDATE.
        String obj = currentConference.getHandle() + "";
        updateConfInfo(currentConference);
        listener.onConfEvent(ConfConstant.CONF_EVENT.STATE_UPDATE, obj);
        // Subtitle state is broadcast after every update from the held conference, as 1 for
        // enabled and 0 for disabled.
        notifySubtitleStatus(currentConference.isSubtitleEnable() ? 1 : 0);
    }

    /**
     * Completes a successful join. It takes over the conference, clears member and local-member
     * state so the next updateConfInfo rebuilds them, registers the call session, sets the initial
     * video state in MeetingState, and reports a voice or video join to the listener.
     */
    private void handleJoinConfSuccess(TsdkConference currentConference, TsdkJoinConfIndInfo tsdkJoinConfIndInfo) {
        conference = currentConference;
        memberList = null;
        localMember = null;
        // A temporary user obtained before the join turns into a pending join.
        if (isTempUserReady()) {
            setJoinPending(true);
        }

        TsdkCall call = currentConference.getCall();
        if (call == null) {

        } else {
            CallSessionManager callSessionManager = CallSessionManager.getInstance();
            CallSession callSession = callSessionManager.getCallSession(call.getCallInfo().getCallId());
            AppLogger.logTagged(TAG, "handleJoinConfResult getCallSessionByCallID");
            // Unlike handleConfIncoming, the session is added even when it already exists, so
            // CallSessionManager receives the found session again.
            if (callSession == null) {
                callSession = new CallSession(call);
            }

            callSessionManager.addCallSession(callSession);

        }
        // On a first join, video comes from the stored "<login account>_VIDEO" preference when
        // muting is allowed or the user is already in a meeting, and is off otherwise. A rejoin
        // keeps the current video state and only clears the pending video flag.
        if (!MeetingState.getInstance().isRejoining()) {
            if (MeetingState.getInstance().isAllowMute()) {
                MeetingState.getInstance().videoEnabled = EncryptedSPTool.getBoolean(EncryptedSPTool.getStringValue(Constant.loginAccount) + "_VIDEO");
            } else if (!MeetingState.getInstance().inMeeting) {
                MeetingState.getInstance().videoEnabled = false;
            } else {
                MeetingState.getInstance().videoEnabled = EncryptedSPTool.getBoolean(EncryptedSPTool.getStringValue(Constant.loginAccount) + "_VIDEO");
            }
        } else {
            MeetingState.getInstance().setVideoPending(false);
        }
        // The meeting start time is recorded only when the user was not already in a meeting, so a
        // rejoin keeps the original start time.
        if (!MeetingState.getInstance().inMeeting) {
            MeetingState.getInstance().inMeeting = true;
            MeetingState.getInstance().meetingStartTime = System.currentTimeMillis();
        }

        // Voice and voice-plus-data conferences report JOIN_VOICE_CONF_SUCCESS; every other media
        // type is treated as video.
        TsdkConfMediaType confMediaType = AttendeeConverter.toConfMediaType(tsdkJoinConfIndInfo.getConfMediaType());
        if (TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE == confMediaType || TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE_DATA == confMediaType) {
            listener.onConfEvent(ConfConstant.CONF_EVENT.JOIN_VOICE_CONF_SUCCESS, currentConference);
            AppLogger.logTagged(TAG, "handleJoinConfResult voice meeting joining success");


        } else {

            // A live-broadcast flag set earlier by handleUnidirectLiveBroadcastResult is applied
            // to the SDK conference only on the video path.
            if (isLiveBroadcast()) {
                currentConference.setLiveBroadcast(true);
            }
            AppLogger.logTagged(TAG, "handleJoinConfResult: video meeting joining success");
            listener.onConfEvent(ConfConstant.CONF_EVENT.JOIN_VIDEO_CONF_SUCCESS, currentConference);
        }
    }

    /**
     * Null conference or result arguments are ignored without an event. On success it sends the
     * option-success broadcast and usually completes the join. On failure it ends any pending
     * transfer session and reports JOIN_CONF_FAILED with the code.
     */
    public void handleJoinConfResult(TsdkConference currentConference, TsdkCommonResult tsdkCommonResult, TsdkJoinConfIndInfo tsdkJoinConfIndInfo) {
        if (currentConference == null) {
            return;
        }
        if (tsdkCommonResult == null) {
            return;
        }

        // The upgrade flag is cleared for both success and failure, because any join result ends a
        // call-to-conference upgrade.
        CallSessionManager.getInstance().setUpgradeInProgress(false);
        int result = tsdkCommonResult.getResult();
        if (result == 0) {
            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.conf.option.successs", null);
            int callId = currentConference.getCall().getCallInfo().getCallId();
            // MeetingState's hand count holds the call id of a join already completed. A repeated
            // success for the same call only refreshes the conference reference and skips the rest
            // of the join work.
            if (MeetingState.getInstance().getHandCount() == callId) {
                conference = currentConference;
                return;
            }

            // The call id is stored only when the conference id is a positive number. For example,
            // confId "0" or an empty id stores nothing, so a second success for that call runs
            // handleJoinConfSuccess again.
            if (!TextUtils.isEmpty(tsdkJoinConfIndInfo.getConfId()) && DeviceUtils.isNumeric(tsdkJoinConfIndInfo.getConfId()) && Integer.valueOf(tsdkJoinConfIndInfo.getConfId()) > 0) {
                MeetingState.getInstance().setHandCount(callId);
            }
            handleJoinConfSuccess(currentConference, tsdkJoinConfIndInfo);
        } else {
            if (callTransfer) {
                CallSessionManager callSessionManager = CallSessionManager.getInstance();
                CallSession session = callSessionManager.getCallSession(callSessionManager.getPendingCallId());
                if (session != null) {
                    session.endCall();
                }
            }
            AppLogger.logTagged(TAG, "handleJoinConfResult joining meeting failed");
            listener.onConfEvent(ConfConstant.CONF_EVENT.JOIN_CONF_FAILED, result);
        }
    }

    /**
     * A null result is treated as an expired login and sends the logout broadcast with the
     * account-expired text. A failure code reports QUERY_CONF_LIST_FAILED, and a missing list
     * reports QUERY_CONF_LIST_NULL. Otherwise each SDK entry is converted to a ConfBaseInfo and
     * the list goes to the listener.
     */
    public void handleQueryConfListResult(TsdkCommonResult tsdkCommonResult, TsdkConfListInfo tsdkConfListIndInfo) {
        AppLogger.logTagged(TAG, "handleQueryConfListResult");

        if (tsdkCommonResult == null) {
            AppLogger.logTagged(TAG, "handleQueryConfListResult result is null");
            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.login.logout", ResourceUtils.getString(R.string.cloudLink_accountExpired));
        } else if (tsdkCommonResult.getResult() != 0) {

            AppLogger.logTagged(TAG, "handleQueryConfListResult result.getResult() != 0, reasonDescription " + tsdkCommonResult.getReasonDescription());
            listener.onConfEvent(ConfConstant.CONF_EVENT.QUERY_CONF_LIST_FAILED, tsdkCommonResult.getResult());
        } else if (tsdkConfListIndInfo.getConfInfoList() == null) {
            listener.onConfEvent(ConfConstant.CONF_EVENT.QUERY_CONF_LIST_NULL, tsdkCommonResult.getResult());
        } else {
            // An empty SDK list still reports success, with an empty list.
            List<ConfBaseInfo> confInfoList = new ArrayList<>();
            List<TsdkConfBaseInfo> tsdkConfBaseInfoList = tsdkConfListIndInfo.getConfInfoList();
            if (tsdkConfBaseInfoList != null) {
                for (TsdkConfBaseInfo s : tsdkConfBaseInfoList) {
                    ConfBaseInfo confBaseInfo = new ConfBaseInfo();
                    confBaseInfo.setConfID(s.getConfId());
                    confBaseInfo.setSubject(s.getSubject());
                    AppLogger.logTagged(TAG, "ConfBaseInfo length " + s.getSubject().length() + ", subject: " + AppLogger.maskSecret(s.getSubject()));
                    confBaseInfo.setAccessNumber(s.getAccessNumber());
                    confBaseInfo.setChairmanPwd(s.getChairmanPwd());
                    confBaseInfo.setGuestPwd(s.getGuestPwd());
                    confBaseInfo.setConfIdV3(s.getConfIdV3());
                    confBaseInfo.setScheduleUserAccount(s.getScheduleUserAccount());
                    confBaseInfo.setScheduleUserName(s.getScheduleUserName());
                    confBaseInfo.setStartTime(s.getStartTime());
                    confBaseInfo.setEndTime(s.getEndTime());
                    confBaseInfo.setGuestLink(s.getGuestLink());
                    // In SMC3 mode the schedule account also comes from the listed entry.
                    if (CommonUtils2.isSmc3()) {
                        confBaseInfo.setGuestPwd(s.getGuestPwd());
                        confBaseInfo.setChairmanPwd(s.getChairmanPwd());
                        confBaseInfo.setActive(s.getActive());
                        confBaseInfo.setConferenceType(s.getConferenceType());
                        confBaseInfo.setConferenceTimeType(s.getConferenceTimeType());
                        confBaseInfo.setAttendeesNum(s.getAttendeesNum());
                        confBaseInfo.setAttendees(s.getAttendees());
                        confBaseInfo.setScheduleUserName(s.getScheduleUserName());
                        confBaseInfo.setScheduleUserAccount(s.getScheduleUserAccount());
                    }

                    confInfoList.add(confBaseInfo);
                }
            }
            listener.onConfEvent(ConfConstant.CONF_EVENT.QUERY_CONF_LIST_SUCCESS, confInfoList);
        }
    }

    /**
     * Returns the self entry last found by filterMembers, or null if watchFourSvcAttendees has not
     * run yet.
     */
    public Member getSelfMember() {
        return selfMember;
    }

    /**
     * Runs on each conference base-info indication. It refreshes MeetingState fields and the
     * subject, may request chairman rights, records the meeting in history, and, when
     * CommonUtils2.isSmc3() is true, builds the join link.
     */
    public void handleConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd tsdkOnEvtConfBaseInfoInd) {
        String json = tsdkOnEvtConfBaseInfoInd.param.toString();
        AppLogger.logTagged(TAG, "onEvtConfBaseInfoInd " + json);

        // While the speaking flag is set, a refresh broadcast is sent and auto-recording is turned
        // off.
        if (MeetingState.getInstance().isSpeakingFlag()) {
            AppLogger.logTagged(TAG, "onEvtConfBaseInfoInd 刷新选看");
            BroadcastManager.getInstance().sendBroadcast("session_modified_refresh", null);

            MeetingState.getInstance().setAutoRecording(false);

        }
        MeetingState.getInstance().setConfInfoReady(true);
        String subject = tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getSubject();
        setSubject(subject);
        // GET_SUBJECT_SUCCEED fires only for a non-null subject, but the stored subject is
        // replaced either way.
        if (subject != null) {
            listener.onConfEvent(ConfConstant.CONF_EVENT.GET_SUBJECT_SUCCEED, this.subject);
        }

        MeetingState.getInstance().setTitle(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getAccessNumber());
        MeetingState.getInstance().setHostName(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getStartTime());
        MeetingState.getInstance().setOwnerName(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getEndTime());
        MeetingState.getInstance().setAddress(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getScheduserName());
        // The chairman password is saved to MeetingState and to the "meeting_chairman" preference
        // only when it is non-empty, so an empty value keeps what was stored before.
        if (!TextUtils.isEmpty(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getChairmanPwd())) {
            MeetingState.getInstance().setMeetingPassword(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getChairmanPwd());
            EncryptedSPTool.putString("meeting_chairman", tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getChairmanPwd());
        }

        MeetingState.getInstance().setGuestPassword(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getGuestPwd());
        MeetingState.getInstance().setChairPassword(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getGuestLink());
        // The stored login account is used as the key for the password that handleChairmanPwd
        // checks.
        String userId = EncryptedSPTool.getStringValue(Constant.loginAccount);
        String pwd = EncryptedSPTool.getStringValue(userId);
        handleChairmanPwd(tsdkOnEvtConfBaseInfoInd, userId, pwd);
        // Must come after handleChairmanPwd, which reads this flag to make the stored-password
        // chairman request only on the first indication.
        MeetingState.getInstance().baseInfoReceived = true;
        BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.conf.confstateupdate", null);
        // The state-update broadcast goes out at once. The base-info broadcast and the end of the
        // refreshing and loading flags follow 500 ms later, on TimerHelper's delayed task.
        TimerHelper.postDelayed(500, () -> {
            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.conf.confbaseinfo", tsdkOnEvtConfBaseInfoInd);
            MeetingState.getInstance().setConfInfoRefreshing(false);
            MeetingState.getInstance().setConfInfoLoading(false);
        });


        // Writes the history row on every indication, replacing the earlier row for the same
        // access number.
        saveMeetingRecord(tsdkOnEvtConfBaseInfoInd);
        try {
            // Only the join-link build is wrapped in the try; an exception there is logged and
            // joinLink keeps its old value.
            if (CommonUtils2.isSmc3()) {
                setJoinLink(tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getAccessNumber() + "*" + tsdkOnEvtConfBaseInfoInd.param.confBaseInfo.getGuestPwd());
            }
        } catch (Exception e) {
            AppLogger.logParams(TAG, "onEvtConfBaseInfoInd getAccessNumber getGuestPwd Exception ", e.toString());
        }
    }

    /**
     * Null info or a speaker count of 0 clears loudestSpeaker; the new empty name array is kept in
     * both cases. The listener always gets SPEAKER_LIST_IND with the raw info, which may be null.
     */
    public void handleSpeakerListInd(TsdkConfSpeakerInfo tsdkConfSpeakerInfo) {
        speakerNames = new String[2];
        if (tsdkConfSpeakerInfo == null || tsdkConfSpeakerInfo.getSpeakerNum() == 0) {
            loudestSpeaker = null;
        } else {
            pickTopSpeakers(tsdkConfSpeakerInfo);
        }

        listener.onConfEvent(ConfConstant.CONF_EVENT.SPEAKER_LIST_IND, tsdkConfSpeakerInfo);
    }

    /**
     * Sorts the SDK's speaker list in place by volume, loudest first, and takes up to two names.
     * Example: volumes [10, 40, 25] with speakerNum 3 become [40, 25, 10], and the first two
     * display names are stored. The loudest speaker is then taken from the top two: the top one
     * unless it is the local user, or else the second.
     */
    private void pickTopSpeakers(TsdkConfSpeakerInfo tsdkConfSpeakerInfo) {
        List<TsdkConfSpeaker> speakList = tsdkConfSpeakerInfo.getSpeakers();
        // The comparator subtracts the first volume from the second, which gives descending order.
        Collections.sort(speakList, (e, t) -> t.getSpeakingVolume() - e.getSpeakingVolume());
        // The count is capped at two and at speakerNum, so slots stay null when speakerNum is
        // smaller.
        int i = Math.min(speakerNames.length, tsdkConfSpeakerInfo.getSpeakerNum());
        for (int n = 0; n < i; ++n) {
            speakerNames[n] = speakList.get(n).getBaseInfo().getDisplayName();
        }
        // The loudest speaker is chosen only when the speakers list has entries; otherwise
        // loudestSpeaker keeps its previous value.
        if (EmptyChecks.hasMoreThan(tsdkConfSpeakerInfo.getSpeakers(), 0)) {
            Member s = new Member();
            String currentUserNumber = LoginStateManager.getInstance().getNumber();
            String account = CommonUtils2.getPureNumber(speakList.get(0).getBaseInfo().getNumber());
            // The top speaker counts as the local user when either its raw number or its pure
            // number equals the login number.
            if (!currentUserNumber.equals(speakList.get(0).getBaseInfo().getNumber()) && !account.equals(currentUserNumber)) {
                s.setNumber(speakList.get(0).getBaseInfo().getNumber());
                s.setDisplayName(speakList.get(0).getBaseInfo().getDisplayName());
                s.setUserId(speakList.get(0).getBaseInfo().getUserId());
            } else if (speakList.size() > 1) {
                s.setNumber(speakList.get(1).getBaseInfo().getNumber());
                s.setDisplayName(speakList.get(1).getBaseInfo().getDisplayName());
                s.setUserId(speakList.get(1).getBaseInfo().getUserId());
            } else {
                // only the local user is speaking
                loudestSpeaker = null;
                return;
            }
            this.loudestSpeaker = s;
        }

    }

    /**
     * Builds the member list from the SDK attendee list into the given empty list and then
     * replaces memberList with it. Each chairman is inserted at index 0, so when there are several
     * chairmen the last one processed comes first.
     */
    private void refreshMemberList(TsdkConference currentConference, List<Member> memberList) {

        for (TsdkAttendee a : currentConference.getAttendeeList()) {
            Member member = AttendeeConverter.toMember(a);
            // The self attendee is marked and becomes localMember. If MeetingState's muted flag is
            // set, it is cleared and NEED_UPDATE_STATE is sent once with this member.
            if (a.getStatusInfo().getIsSelf() == 1) {
                member.setSelf(true);
                setLocalMember(member);
                if (MeetingState.getInstance().muted) {
                    MeetingState.getInstance().muted = false;
                    listener.onConfEvent(ConfConstant.CONF_EVENT.NEED_UPDATE_STATE, member);
                }
            }
            if (member.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN) {
                memberList.add(0, member);
            } else {
                memberList.add(member);
            }

        }
        this.memberList = memberList;

        AppLogger.logTagged(TAG, "upMemberList memberList = " + this.memberList.size());
        // On a full attendee update, any member whose number matches no attendee is shown as left:
        // status LEAVED, plain attendee role, no host flag, not present.
        if (currentConference.getConfAttendeeUpdateType() == TsdkConfAttendeeUpdateType.TSDK_E_CONF_ATTENDEE_UPDATE_ALL) {
            for (Member member : this.memberList) {
                if (!isMemberInAttendees(member, currentConference.getAttendeeList())) {
                    member.setStatus(ConfConstant.ParticipantStatus.LEAVED);
                    member.setRole(TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE);
                    member.setHost(false);
                    member.setPresent(false);
                }
            }
        }
    }

    /**
     * Matches by exact number string. A null member number would throw here.
     */
    private boolean isMemberInAttendees(Member member, List<TsdkAttendee> attendees) {
        for (TsdkAttendee attendee : attendees) {
            if (member.getNumber().equals(attendee.getBaseInfo().getNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * isBroadcast 1 turns sharing on and selects the broadcast attendee, or null if none is given.
     * Any other value turns sharing off and clears the selection.
     */
    public void handleBroadcastInd(TsdkOnEvtBroadcastInd.Param param) {
        if (param.getIsBroadcast() == 1) {
            MeetingState.getInstance().setSharing(true);
            Member selectedMember = null;
            if (param.getBroadcastAttendee() != null) {
                selectedMember = AttendeeConverter.toMember(param.getBroadcastAttendee());
            }
            MeetingState.getInstance().setSelectedMember(selectedMember);
        } else {
            AppLogger.logTagged(TAG, "onEvtBroadcastInd no broadcast param.getIsBroadcast() != 1");
            MeetingState.getInstance().setSharing(false);
            MeetingState.getInstance().setSelectedMember(null);
        }
    }

    /**
     * A null result is logged and ignored. Any non-null result, whatever its code, sets the
     * live-broadcast flag and broadcasts the audit-direction event.
     */
    public void handleUnidirectLiveBroadcastResult(TsdkCommonResult tsdkCommonResult, TsdkonEvtAuditDir tsdkonEvtAuditDir) {
        AppLogger.logValues("handleUnidirectLiveBroadcastConfResult", tsdkCommonResult);
        if (tsdkCommonResult == null) {
            AppLogger.logTagged(TAG, "handleUnidirectLiveBroadcastConfResult result is null");
            return;
        }
        setLiveBroadcast(true);
        BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.call.confauditdir", tsdkonEvtAuditDir);
    }

    /**
     * Forwards the auxiliary-stream sending state to the listener unchanged.
     */
    public void notifyAuxSending(int state) {
        AppLogger.logTagged(TAG, "onEvtAuxSending");
        listener.onConfEvent(ConfConstant.CONF_EVENT.AUX_DATA_SEND, state);
    }

    /**
     * Forwards the error type of a failed auxiliary share to the listener.
     */
    public void notifyAuxShareFailed(int errorType) {
        AppLogger.logTagged(TAG, "onEvtAuxShareFailed errorType " + errorType);
        listener.onConfEvent(ConfConstant.CONF_EVENT.AUX_DATA_FAILED, errorType);
    }

    /**
     * Tells the listener whether the automatic mute after howling succeeded.
     */
    public void notifyHowlAutoMute(boolean muteSuccess) {
        AppLogger.logTagged(TAG, "onEvtHowlAutoMute");
        listener.onConfEvent(ConfConstant.CONF_EVENT.MUTESUCCESS_AND_UPDATEUI, muteSuccess);
    }

    /**
     * Returns the user id of the last listed member that is not both flagged self and matching the
     * login number; returns defaultUserId only when every member is skipped.
     */
    private int findOtherUserId(int defaultUserId, List<Member> availableList) {
        int connectedUserId = defaultUserId;
        for (Member item : availableList) {
            boolean isOtherAttendee = !CommonUtils2.getPureNumber(item.getNumber())
                    .equals(LoginStateManager.getInstance().getNumber());
            if (item.isSelf() && !isOtherAttendee) {
                continue;
            }
            connectedUserId = item.getUserId();
        }
        return connectedUserId;
    }

    /**
     * Stores the new auxiliary-data state before notifying, so isAuxDataState already returns it
     * when the listener runs.
     */
    public void handleAuxDataStateChange(boolean z) {
        AppLogger.logTagged(TAG, "handleAuxDataStateChange");
        setAuxDataState(z);
        listener.onConfEvent(ConfConstant.CONF_EVENT.AUX_DATA_STATE, z);
    }

    /**
     * Passes SVC watch indications straight to VideoManager without updating any state here.
     */
    public void handleSvcWatchInd(TsdkSvcWatchInfo tsdkSvcWatchInfo) {
        AppLogger.logTagged(TAG, "onEvtSvcWatchInd");
        VideoManager.getInstance().onSvcWatchInd(tsdkSvcWatchInfo);
    }

    /**
     * Passes the minute count to the SDK postpone call. The outcome arrives later as a
     * POSTPONE_CONF_RESULT operation result.
     */
    public int postponeConf(int minuteTs) {
        if (conference == null) {
            AppLogger.logTagged(TAG, "postpone currentConference is null");
            return -1;
        }
        return conference.postpone(minuteTs);
    }

    /**
     * A null result gives -1 and a failure gives its code, both as GET_VMR_LIST_FAILED. A success
     * with an empty access number also fails, with code 0. A usable result is only stored in
     * encrypted preferences, and no success event is sent.
     */
    public void handleGetVmrListResult(TsdkCommonResult result, TsdkVmrInfo tsdkVmrInfo) {
        AppLogger.logTagged(TAG, "handleGetVmrListResult");
        if (result == null) {
            AppLogger.logTagged(TAG, "handleGetVmrListResult result is null");
            listener.onConfEvent(ConfConstant.CONF_EVENT.GET_VMR_LIST_FAILED, -1);
            return;
        }
        if (result.getResult() != 0) {
            AppLogger.logTagged(TAG, "handleGetVmrListResult result reasonDescription " + result.getReasonDescription());
            listener.onConfEvent(ConfConstant.CONF_EVENT.GET_VMR_LIST_FAILED, result.getResult());
            return;
        }
        if (TextUtils.isEmpty(tsdkVmrInfo.getAccessNumber())) {
            listener.onConfEvent(ConfConstant.CONF_EVENT.GET_VMR_LIST_FAILED, result.getResult());
            return;
        } else {
            EncryptedSPTool.putString("vmr_acceddnumber", tsdkVmrInfo.getAccessNumber());
            EncryptedSPTool.putString("vmr_conf_id", tsdkVmrInfo.getConfId());
            EncryptedSPTool.putString("vmr_sip_number", tsdkVmrInfo.getConfId());
            // A null chairman or guest password is stored as an empty string. The matching switch
            // flags are only ever set to true here, never cleared, so a flag set by an earlier
            // result stays on.
            if (tsdkVmrInfo.getChairmanPwd() == null) {
                EncryptedSPTool.putString("vmr_chairmanpwd", "");
            } else {
                EncryptedSPTool.putString("vmr_chairmanpwd", tsdkVmrInfo.getChairmanPwd());
                EncryptedSPTool.putBoolean("is_chairman_switch_open", true);
            }

            if (tsdkVmrInfo.getGuestPwd() == null) {
                EncryptedSPTool.putString("vmr_guestpwd", "");
            } else {
                EncryptedSPTool.putBoolean("is_guest_switch_open", true);
                EncryptedSPTool.putString("vmr_guestpwd", tsdkVmrInfo.getGuestPwd());

            }
            EncryptedSPTool.putBoolean("is_vmr", true);
        }
    }

    /**
     * Returns -1 when the SDK manager is missing, and otherwise the SDK status of the request. The
     * check result arrives as a separate event, which notifyQueryConfPwd forwards.
     */
    public int queryConfPassword(String password) {
        AppLogger.logParams(TAG, "queryConfPw accessCode = ", password);
        int ret = -1;
        if (TsdkManager.getInstance() != null) {
            ret = TsdkManager.getInstance().getConferenceManager().checkConferencePwdExisted(password);
            AppLogger.logResult(TAG, "queryConfPw result ", ret);
        }

        return ret;
    }

    /**
     * Forwards the password-existence result parameters to the listener unchanged.
     */
    public void notifyQueryConfPwd(TsdkOnEvtChcekConfpwdExistedResult.Param param) {
        listener.onConfEvent(ConfConstant.CONF_EVENT.QUERY_CONF_PWD, param);
    }

    /**
     * Returns -1 when the SDK manager is missing. The verification outcome is forwarded by
     * notifyVerifyConfPwd.
     */
    public int verifyConfPassword(TsdkConfJoinParam tsdkConfJoinParam) {
        AppLogger.logParams(TAG, "verifyConfPw tsdkConfJoinParam = ", tsdkConfJoinParam.toString());
        int ret = -1;
        if (TsdkManager.getInstance() != null) {
            ret = TsdkManager.getInstance().getConferenceManager().verifyConferencePwd(tsdkConfJoinParam);
            AppLogger.logResult(TAG, "verifyConfPw result ", ret);
        }

        return ret;
    }

    public void notifyVerifyConfPwd(TsdkOnEvtVerifyConfPwdResult.Param param) {
        listener.onConfEvent(ConfConstant.CONF_EVENT.VERIFY_CONF_PWD, param);
    }

    /**
     * Reports UPDATE_VMR_SUCCEED with the raw result for any call, so listeners must check the
     * result code themselves.
     */
    public void handleUpdateVmrResult(TsdkCommonResult tsdkCommonResult) {
        AppLogger.logTagged(TAG, "onEvtUpdateVmrInfoSucceed");
        listener.onConfEvent(ConfConstant.CONF_EVENT.UPDATE_VMR_SUCCEED, tsdkCommonResult);
    }

    /**
     * The mic mode is updated only for a non-null param, but CHANGE_SC is sent even when param is
     * null.
     */
    public void handleDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param param) {
        if (param != null) {
            MeetingState.getInstance().setModeValue(param.getDeviceState().getSiteMicState());
        }

        listener.onConfEvent(ConfConstant.CONF_EVENT.CHANGE_SC, param);
    }

    public void handleTimeZoneListResult(TsdkCommonResult result, TsdkTimeZoneInfoList timeZoneInfoList) {
        int ret = result.getResult();
        AppLogger.logTagged(TAG, "handleTimeZoneListResult result " + ret);
        if (ret == 0) {
            timeZoneList = timeZoneInfoList;
        }
    }

    /**
     * Forwards the hand-up notification to the listener unchanged.
     */
    public void notifyHandUpMember(TsdkNotifyHandUpAttendee tsdkNotifyHandUpAttendee) {
        listener.onConfEvent(ConfConstant.CONF_EVENT.HAS_HANDUP_MEMBER, tsdkNotifyHandUpAttendee);
    }

    /**
     * A null result returns without any event. Otherwise the listener gets GET_TEMP_USER_RESULT
     * for both success and failure, and only success sets tempUserReady, which the next successful
     * join turns into joinPending.
     */
    public void handleGetTempUserResult(int event, final TsdkCommonResult result) {
        AppLogger.logTagged(TAG, "handleGetTempUserResult");
        if (result == null) {
            return;
        } else {
            if (result.getResult() == 0) {
                setTempUserReady(true);
            }
        }
        listener.onConfEvent(ConfConstant.CONF_EVENT.GET_TEMP_USER_RESULT, result);
    }

    /**
     * Rebuilds watchMembers from the SDK watch list. Each watch entry is matched to members by
     * user id, and the entry's label id is written onto the member as its decode SSRC. The order
     * follows watchLists, and a user id that appears twice in memberList is added twice.
     */
    public void updateWatchMembers(List<TsdkWatchList> watchLists) {
        if (getMemberList() == null) {
            AppLogger.logTagged(TAG, "diffMemberName getMemberList is null");
            return;
        }
        watchMembers.clear();
        // The copy is shallow, so setDecodeSsrc below also changes the Member objects in
        // memberList.
        List<Member> memberList = new ArrayList<>(getMemberList());

        for (int i = 0; i < watchLists.size(); i++) {
            int userId = watchLists.get(i).getUserId();
            int lableId = watchLists.get(i).getLableId();
            for (Member member : memberList) {
                int memberUserId = member.getUserId();
                if (userId != memberUserId) {
                    continue;
                }
                member.setDecodeSsrc(lableId);
                watchMembers.add(member);
            }
        }
    }

    public void setAuxDataState(boolean auxDataState) {
        this.auxDataState = auxDataState;
    }

    /**
     * Returns the live list, which the next updateWatchMembers clears and refills.
     */
    public List<Member> getWatchMembers() {
        return watchMembers;
    }

    /**
     * Returns null when the SDK manager or call manager is missing. Otherwise it looks up the held
     * conference's call id, which is 0 when there is no conference.
     */
    public TsdkCall getCurrentCall() {

        TsdkManager tsdkManager = TsdkManager.getInstance();
        if (tsdkManager == null) {

            AppLogger.logTagged(TAG, "TsdkManager is null");
            return null;
        }

        TsdkCallManager callManager = tsdkManager.getCallManager();
        if (callManager == null) {

            AppLogger.logTagged(TAG, "TsdkCallManager is null");
            return null;
        }

        return callManager.getCallByCallId(ConferenceManager.getInstance().getCallId2());
    }

    /**
     * A null member sends user id 0 to the SDK. Returns -1 when no conference is held.
     */
    public int watchAttendee(Member member) {

        if (conference == null) {

            AppLogger.logTagged(TAG, "watchAttendee currentConference is null");
            return -1;
        }

        int userId = 0;
        if (member != null) {

            userId = member.getUserId();
        }

        AppLogger.logTagged(TAG, "watchAttendee userId " + userId);

        int ret = conference.watchAttendee(userId);
        AppLogger.logTagged(TAG, "watchAttendee result " + ret);
        return ret;
    }

    /**
     * Checks the member before the conference; both checks return -1 without an SDK call.
     */
    public int watchVoiceSvcAttendee(TsdkWatchSvcAttendees watchSvcAttendees, Member member) {

        if (member == null) {
            AppLogger.logTagged(TAG, "watchSVCVoiceAttendee member is null");
            return -1;
        }

        if (conference == null) {
            AppLogger.logTagged(TAG, "watchSVCVoiceAttendee currentConference is null");
            return -1;
        }

        List<TsdkWatchSvcAttendees> watchSvcAttendeeList = new ArrayList<>();
        watchSvcAttendeeList.add(watchSvcAttendees);
        // Writes the member's user id into the caller's watch entry before sending it as a
        // single-entry request with count 1.
        watchSvcAttendeeList.get(0).setUserId(member.getUserId());
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo = new TsdkWatchSvcAttendeesInfo(1, watchSvcAttendeeList);

        int ret = conference.watchSvcAttendee(tsdkWatchAttendeesInfo);
        // The converted value is used only in the log message below; ret already holds the SDK
        // result.
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo1 = AppLogger.convertObject(tsdkWatchAttendeesInfo, TsdkWatchSvcAttendeesInfo.class);
        if (tsdkWatchAttendeesInfo1 != null && tsdkWatchAttendeesInfo1.getWatchAttendeeList() != null) {


            List<TsdkWatchSvcAttendees> tsdkWatchSvcAttendees = tsdkWatchAttendeesInfo1.getWatchAttendeeList();
            for (TsdkWatchSvcAttendees attendees : tsdkWatchSvcAttendees) {
                attendees.setUserId(attendees.getUserId());
            }
        }

        AppLogger.logTagged(TAG, "watchSVCVoiceAttendee" + tsdkWatchAttendeesInfo1 + " watchSVCVoiceAttendee watchSvcAttendee result " + ret);

        return ret;
    }

    /**
     * A null member means the local member; if there is none, -1 is returned without an SDK call.
     */
    public int muteAttendee(Member member, boolean isMute) {

        if (conference == null) {

            AppLogger.logTagged(TAG, "muteAttendee currentConference is null");
            return -1;
        }

        int ret = -1;
        int userId = 0;
        if (member != null) {

            userId = member.getUserId();
        } else if (localMember == null) {
            return ret;
        } else {
            userId = localMember.getUserId();
        }

        AppLogger.logTagged(TAG, "muteAttendee begin " + isMute);
        ret = conference.muteAttendee(userId, isMute);
        // MeetingState's self-mute flag takes the requested value as soon as the request is sent,
        // before the SDK reports a result.
        MeetingState.getInstance().selfMuted = isMute;
        if (ret != 0) {

            AppLogger.logTagged(TAG, "muteAttendee fail result " + ret);
        }

        return ret;
    }

    /**
     * Sends the member's hand-up state change to the SDK and returns its status code, or -1 when
     * no conference is held.
     */
    public int handup(boolean isHandUp, Member member) {

        if (conference == null) {
            AppLogger.logTagged(TAG, "handup currentConference is null");

            return -1;
        }

        int ret = conference.setHandup(member.getUserId(), isHandUp);
        AppLogger.logTagged(TAG, "handup result " + ret);

        return ret;
    }

    /**
     * Mutes or unmutes the whole conference. The muted field changes later, when the operation
     * result arrives in handleConfctrlOperationResult.
     */
    public int muteConf(boolean isMute) {

        if (conference == null) {

            AppLogger.logTagged(TAG, "muteConf currentConference is null");
            return -1;
        }
        int ret = conference.muteConference(isMute);
        if (ret != 0) {

            AppLogger.logTagged(TAG, "muteConf result " + ret);
        }
        return ret;
    }

    /**
     * Converts the app's booking form into an SDK booking request and sends it. Returns -1 for
     * null input or a missing SDK manager, and otherwise the SDK status. The booking outcome is
     * handled by handleBookConfResult.
     */
    public int bookConference2(final BookConferenceInfo bookConferenceInfo) {
        AppLogger.logTagged(TAG, "bookConference");
        if (bookConferenceInfo == null) {
            AppLogger.logTagged(TAG, "bookConference bookConferenceInfo is null");
            return -1;
        }

        TsdkBookConfInfo tsdkBookConfInfo = new TsdkBookConfInfo();
        // Fixed choices sent with every booking: no auto-prolong, multi-stream on, and, further
        // down, no auto-mute, no auto-end, default language and HD on.
        tsdkBookConfInfo.setIsAutoProlong(0);
        // Instant conferences and reserved conferences are the only two types sent.
        if (bookConferenceInfo.isInstantConference()) {
            tsdkBookConfInfo.setConfType(TsdkConfType.TSDK_E_CONF_INSTANT);
        } else {
            tsdkBookConfInfo.setConfType(TsdkConfType.TSDK_E_CONF_RESERVED);
        }

        if (bookConferenceInfo.getIs_auto()) {
            tsdkBookConfInfo.setIsAutoRecord(1);
        } else {
            tsdkBookConfInfo.setIsAutoRecord(0);
        }
        tsdkBookConfInfo.setIsMultiStreamConf(1);
        tsdkBookConfInfo.setSubject(bookConferenceInfo.getSubject());
        tsdkBookConfInfo.setConfMediaType(bookConferenceInfo.getMediaType());
        tsdkBookConfInfo.setConfMediaTypeV3(bookConferenceInfo.getMediaTypeV3());
        tsdkBookConfInfo.setStartTime(bookConferenceInfo.getStartTime());
        tsdkBookConfInfo.setDuration(bookConferenceInfo.getDuration());
        tsdkBookConfInfo.setRecordMode(bookConferenceInfo.getRecordType());

        tsdkBookConfInfo.setConfPassword(bookConferenceInfo.getConfPassword());
        tsdkBookConfInfo.setChairmanPwd(bookConferenceInfo.getChairmanPwd());

        tsdkBookConfInfo.setTimeZoneId(bookConferenceInfo.getTimeZoneId());
        tsdkBookConfInfo.setTimeOffset(bookConferenceInfo.getTimeOffset());

        tsdkBookConfInfo.setVmrNumber(bookConferenceInfo.getVmrNumber());
        TsdkSubtitleService tsdkSubtitleService = new TsdkSubtitleService();
        tsdkSubtitleService.setIsSubtitleEnable(bookConferenceInfo.getSupportSubtitle());
        tsdkSubtitleService.setSrcLang(bookConferenceInfo.getSupportSrcLang());
        tsdkBookConfInfo.setSubtitleService(tsdkSubtitleService);
        // When CommonUtils2.isSmc3() is true, members are sent as a participant list; otherwise
        // they are sent as an attendee list. Each count is taken from the converted list's size.
        if (CommonUtils2.isSmc3()) {

            List<TsdkBookConfParticipantInfo> tsdkBookConfParticipantInfo = AttendeeConverter.toBookConfParticipantList(bookConferenceInfo.getMemberList());
            tsdkBookConfInfo.setParticipantList(tsdkBookConfParticipantInfo);
            tsdkBookConfInfo.setParticipantNum(tsdkBookConfParticipantInfo.size());
        } else {
            List<TsdkBookConfAttendeeInfo> tsdkBookConfAttendeeInfo = AttendeeConverter.toBookConfAttendeeList(bookConferenceInfo.getMemberList());

            tsdkBookConfInfo.setAttendeeList(tsdkBookConfAttendeeInfo);
            tsdkBookConfInfo.setAttendeeNum(tsdkBookConfAttendeeInfo.size());
        }
        tsdkBookConfInfo.setIsAutoMute(0);
        tsdkBookConfInfo.setIsAutoEnd(0);
        tsdkBookConfInfo.setLanguage(TsdkConfLanguage.TSDK_E_CONF_LANGUAGE_DEFAULT);
        tsdkBookConfInfo.setIsHdConf(1);


        // Subject and passwords go through maskSecret before logging.
        AppLogger.logParams("bookConference subject:" + AppLogger.maskSecret(tsdkBookConfInfo.getSubject()),
                "timeZoneId:" + tsdkBookConfInfo.getTimeZoneId(), "startTime:" + tsdkBookConfInfo.getStartTime(),
                "chairmanPwd:" + AppLogger.maskSecret(tsdkBookConfInfo.getChairmanPwd()), "confPassword:" + AppLogger.maskSecret(tsdkBookConfInfo.getConfPassword()), "duration:" + tsdkBookConfInfo.getDuration(), "vmrNumber" + bookConferenceInfo.getVmrNumber());

        // The SDK is checked only after the request is built, so building still runs when the SDK
        // is not available.
        if (TsdkManager.getInstance() == null || TsdkManager.getInstance().getConferenceManager() == null) {

            AppLogger.logTagged(TAG, "bookConference TsdkManager or TsdkConferenceManager is null");
            return -1;
        }

        int ret = TsdkManager.getInstance().getConferenceManager().bookConference(tsdkBookConfInfo);
        AppLogger.logResult(TAG, "bookConference result", ret);
        return ret;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public void setScheduleAccount(String scheduleAccount) {
        this.scheduleAccount = scheduleAccount;
    }

    public String getScheduleAccount() {
        return scheduleAccount;
    }

    /**
     * Never returns null; when no list exists yet it returns the shared immutable empty list,
     * which callers must not modify.
     */
    public List<Member> getMemberList() {
        return this.memberList == null ? Collections.emptyList() : this.memberList;
    }

    public void notifySccChangeRefresh() {
        listener.onConfEvent(ConfConstant.CONF_EVENT.SCCHANGEREFRESH, null);
    }

    /**
     * Passes the audit-sites direction to the SDK and returns its status code, or -1 when no
     * conference is held.
     */
    public int switchAuditSitesDir(int auditSitesDir) {
        AppLogger.logTagged(TAG, "switchAuditSitesDir");
        if (conference == null) {

            AppLogger.logTagged(TAG, "switchAuditSitesDir currentConference is null");
            return -1;
        }

        return conference.switchAuditSitesDir(auditSitesDir);
    }

    /**
     * Broadcasts the subtitle-enable state to the app unchanged.
     */
    public void notifySubtitleEnable(int state) {

        BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.evt_meeting_subtitle_enable", state);
    }

    /**
     * Subtitle events with null info or empty text are dropped.
     */
    public void notifySubtitleInfo(TsdkSubtitleContentInfo tsdkSubtitleContentInfo) {
        if (tsdkSubtitleContentInfo != null && !TextUtils.isEmpty(tsdkSubtitleContentInfo.getText())) {

            BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.evt_meeting_subtitle_info", tsdkSubtitleContentInfo);
        }
    }

    /**
     * Returns 0 without an SDK call when no conference is held.
     */
    public int setConfSubtitle(boolean enable) {
        AppLogger.logTagged(TAG, "setConfSubtitle isEnable = " + enable);
        if (conference == null) {

            AppLogger.logTagged(TAG, "setConfSubtitle, currentConference is null ");

            return 0;
        }

        return conference.setConfSubtitle(enable);
    }

    public String getJoinLink() {
        return joinLink;
    }

    public void setJoinLink(String link) {
        joinLink = link;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {

        return subject;
    }

    public ConfEventListener getListener() {
        return listener;
    }

    public TsdkConference getConference() {
        return conference;
    }

    /**
     * Returns an empty list while no conference is held, even if an old member list is still
     * stored.
     */
    public List<Member> getCurrentMembers() {
        if (conference == null) {

            return Collections.emptyList();
        }
        return getMemberList();
    }

    /**
     * Returns null while no conference is held; otherwise it returns localMember, which may also
     * be null.
     */
    public Member getCurrentMember() {
        if (conference == null) {

            return null;
        }
        return getLocalMember();
    }

    public void setLocalMember(Member member) {
        this.localMember = member;
    }

    public Member getLocalMember() {
        return localMember;
    }

    public Member getLoudestSpeaker() {
        return loudestSpeaker;
    }

    /**
     * Returns a copy of the array, so callers cannot change the stored names; before any
     * indication it returns an empty array.
     */
    public String[] getSpeakerNames() {
        return speakerNames != null ? speakerNames.clone() : new String[]{};
    }

    public TsdkTimeZoneInfoList getTimeZoneList() {
        return timeZoneList;
    }

    public boolean isAuxDataState() {
        return auxDataState;
    }

    /**
     * Broadcasts or stops broadcasting the given member and returns the SDK status code, or -1
     * when no conference is held.
     */
    public int broadcastAttendee(Member member, boolean isBroadcast) {
        if (conference == null) {
            AppLogger.logTagged(TAG, "broadcastAttendee currentConference is null");

            return -1;
        }
        int ret = conference.broadcastAttendee(member.getUserId(), isBroadcast);
        AppLogger.logTagged(TAG, "broadcastAttendee result " + ret);
        return ret;
    }

    /**
     * Requests chairman rights with the given password and returns the SDK status code, or -1 when
     * no conference is held. The final outcome comes through handleConfctrlOperationResult.
     */
    public int requestChairman(String chairmanPassword) {
        if (conference == null) {
            AppLogger.logTagged(TAG, "requestChairman currentConference is null");

            return -1;
        }

        int ret = conference.requestChairman(chairmanPassword);
        AppLogger.logTagged(TAG, "requestChairman result " + ret);

        return ret;
    }

    /**
     * Creates the instance on first call; the null check has no locking.
     */
    public static ConferenceManager getInstance() {
        if (instance == null) {
            instance = new ConferenceManager();
        }
        return instance;
    }

    /**
     * Releases chairman rights and returns the SDK status code, or -1 when no conference is held.
     */
    public int releaseChairman() {
        if (conference == null) {
            AppLogger.logTagged(TAG, "releaseChairman currentConference is null");
            return -1;
        }

        int ret = conference.releaseChairman();
        AppLogger.logTagged(TAG, "releaseChairman result " + ret);
        // A successful release sets MeetingState's mute-all flag to true.
        if (ret == 0) {

            MeetingState.getInstance().setMuteAll(true);
        }

        return ret;
    }

    /**
     * Same single-entry watch request as watchSingleSvcAttendee: the caller's entry gets userid,
     * is sent with count 1, and the SDK status is returned.
     */
    public int watchMiniSvcAttendee(TsdkWatchSvcAttendees attendee, int userid) {

        if (conference == null) {
            AppLogger.logTagged(TAG, "watchSVCMiniAttendee, currentConference is null ");
            return -1;
        }

        List<TsdkWatchSvcAttendees> watchSvcAttendees = new ArrayList<>();
        watchSvcAttendees.add(attendee);
        watchSvcAttendees.get(0).setUserId(userid);
        TsdkWatchSvcAttendeesInfo watchSvcAttendeesInfo = new TsdkWatchSvcAttendeesInfo(1, watchSvcAttendees);
        int ret = conference.watchSvcAttendee(watchSvcAttendeesInfo);
        TsdkWatchSvcAttendeesInfo watchSvcAttendeesInfo1 = AppLogger.convertObject(watchSvcAttendeesInfo, TsdkWatchSvcAttendeesInfo.class);
        if (watchSvcAttendeesInfo1 != null && watchSvcAttendeesInfo1.getWatchAttendeeList() != null) {


            List<TsdkWatchSvcAttendees> tsdkWatchSvcAttendees = watchSvcAttendeesInfo1.getWatchAttendeeList();
            for (TsdkWatchSvcAttendees attendees : tsdkWatchSvcAttendees) {
                attendees.setUserId(attendees.getUserId());
            }
        }

        AppLogger.logTagged(TAG, "watchSVCMiniAttendee" + watchSvcAttendeesInfo1 + " watchSVCMiniAttendee watchSvcAttendee result " + ret);

        return ret;
    }

    /**
     * Locks or unlocks the conference and returns the SDK status code, or -1 when no conference is
     * held.
     */
    public int meetingLock(boolean isLock) {
        if (conference == null) {
            AppLogger.logTagged(TAG, "meetingLock currentConference is null");

            return -1;
        }
        int ret = conference.lockConference(isLock);
        AppLogger.logTagged(TAG, "meetingLock result " + ret);

        return ret;
    }

    /**
     * Leaves the held conference. With no conference, it ends MeetingState's call when one exists
     * and returns that status, or returns -1.
     */
    public int leaveConf() {
        AppLogger.logTagged(TAG, "leaveConf");
        if (conference == null) {

            AppLogger.logTagged(TAG, "leave conf, currentConference is null");
            if (MeetingState.getInstance().getCall() != null) {
                return MeetingState.getInstance().getCall().endCall();
            }
            return -1;
        }
        int ret = conference.leaveConference();
        AppLogger.logTagged(TAG, "leaveConf result=" + ret);

        // The reference and connected ids are dropped only when the SDK accepted the leave.
        if (ret == 0) {
            clearConference();
            connectedIds.clear();


        }

        // The join and transfer flags are reset whatever the leave result was.
        setJoinPending(false);
        setTempUserReady(false);
        callTransfer = false;
        return ret;
    }

    /**
     * Ends the conference for all participants. It returns 0 when no conference is held, and
     * unlike leaveConf it has no fallback call to end.
     */
    public int endConf() {
        AppLogger.logTagged(TAG, "endConf");
        if (conference == null) {
            AppLogger.logTagged(TAG, "endConf, currentConference is null ");
            return 0;
        }
        int ret = conference.endConference();
        AppLogger.logTagged(TAG, "endConf result=" + ret);
        // As in leaveConf, state is cleared only on success, and the flags below are reset in
        // every case.
        if (ret == 0) {
            this.clearConference();
            connectedIds.clear();

        }
        setJoinPending(false);
        setTempUserReady(false);
        callTransfer = false;
        return ret;
    }

    /**
     * Sends a one-slot watch request for userId1 using the caller's entry, which it modifies, and
     * returns the SDK status or -1 with no conference.
     */
    public int watchSingleSvcAttendee(TsdkWatchSvcAttendees watchSvcAttendees, int userId1) {
        if (conference == null) {

            AppLogger.logTagged(TAG, "watchSingleSvcAttendee, currentConference is null ");
            return -1;
        }

        List<TsdkWatchSvcAttendees> watchSvcAttendeeList = new ArrayList<>();
        watchSvcAttendeeList.add(watchSvcAttendees);
        watchSvcAttendeeList.get(0).setUserId(userId1);
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo = new TsdkWatchSvcAttendeesInfo(1, watchSvcAttendeeList);

        int ret = conference.watchSvcAttendee(tsdkWatchAttendeesInfo);
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo1 = AppLogger.convertObject(tsdkWatchAttendeesInfo, TsdkWatchSvcAttendeesInfo.class);
        if (tsdkWatchAttendeesInfo1 != null && tsdkWatchAttendeesInfo1.getWatchAttendeeList() != null) {


            List<TsdkWatchSvcAttendees> tsdkWatchSvcAttendees = tsdkWatchAttendeesInfo1.getWatchAttendeeList();
            for (TsdkWatchSvcAttendees attendees : tsdkWatchSvcAttendees) {
                attendees.setUserId(attendees.getUserId());
            }
        }
        AppLogger.logTagged(TAG, "watchSingleSvcAttendee" + tsdkWatchAttendeesInfo1 + " watchSingleSvcAttendee watchSvcAttendee result " + ret);
        return ret;
    }

    /**
     * Same one-slot request as watchSingleSvcAttendee, used here for the auxiliary stream.
     */
    public int watchAuxSingleSvcAttendee(TsdkWatchSvcAttendees watchSvcAttendees, int userId1) {
        //1画面选看辅流
        if (conference == null) {

            AppLogger.logTagged(TAG, "watchAuxSingleSvcAttendee, currentConference is null ");
            return -1;
        }

        List<TsdkWatchSvcAttendees> watchSvcAttendeeList = new ArrayList<>();
        watchSvcAttendeeList.add(watchSvcAttendees);
        watchSvcAttendeeList.get(0).setUserId(userId1);
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo = new TsdkWatchSvcAttendeesInfo(1, watchSvcAttendeeList);

        int ret = conference.watchSvcAttendee(tsdkWatchAttendeesInfo);
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo1 = AppLogger.convertObject(tsdkWatchAttendeesInfo, TsdkWatchSvcAttendeesInfo.class);
        if (tsdkWatchAttendeesInfo1 != null && tsdkWatchAttendeesInfo1.getWatchAttendeeList() != null) {


            List<TsdkWatchSvcAttendees> tsdkWatchSvcAttendees = tsdkWatchAttendeesInfo1.getWatchAttendeeList();
            for (TsdkWatchSvcAttendees attendees : tsdkWatchSvcAttendees) {
                attendees.setUserId(attendees.getUserId());
            }
        }
        AppLogger.logTagged(TAG, "watchAuxSingleSvcAttendee" + tsdkWatchAttendeesInfo1 + " watchAuxSingleSvcAttendee watchSvcAttendee result " + ret);
        return ret;
    }

    /**
     * Watches up to three remote video members for the given page. It copies the member list,
     * drops the local, audio-only and absent members, fills the caller's slots for that page, and
     * sends them in one SDK request.
     */
    public int watchFourSvcAttendees(List<TsdkWatchSvcAttendees> watchAttendeeList, int page) {

        if (conference == null) {
            AppLogger.logWithLocation("watchFourSvcAttendee currentConference is null");
            return -1;
        }
        String account = LoginStateManager.getInstance().getNumber();

        final List<Member> confccMembers;
        if (getMemberList() == null) {
            confccMembers = new ArrayList<>();
        } else {
            confccMembers = new ArrayList<>(getMemberList());
        }
        // The filtering also stores the local entry in selfMember.
        this.filterMembers(account, confccMembers.iterator());
        // A failed page gives an empty list, so the request below is sent with a count of 0 and no
        // entries.
        watchAttendeeList = this.paginateSvcAttendees(watchAttendeeList, page, confccMembers);

        // The count passed to the SDK always equals the number of slots actually sent.
        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo = new TsdkWatchSvcAttendeesInfo(watchAttendeeList.size(), watchAttendeeList);
        int ret = conference.watchSvcAttendee(tsdkWatchAttendeesInfo);

        TsdkWatchSvcAttendeesInfo tsdkWatchAttendeesInfo1 = AppLogger.convertObject(tsdkWatchAttendeesInfo, TsdkWatchSvcAttendeesInfo.class);
        if (tsdkWatchAttendeesInfo1 != null && tsdkWatchAttendeesInfo1.getWatchAttendeeList() != null) {


            List<TsdkWatchSvcAttendees> tsdkWatchSvcAttendees = tsdkWatchAttendeesInfo1.getWatchAttendeeList();
            for (TsdkWatchSvcAttendees attendees : tsdkWatchSvcAttendees) {
                attendees.setUserId(attendees.getUserId());
            }
        }

        AppLogger.logTagged(TAG, tsdkWatchAttendeesInfo1 + " watchSvcAttendee result " + ret);
        return ret;
    }

    /**
     * Copies the SDK conference's fields into confInfo and rebuilds the member list. The caller
     * must pass a non-null conference.
     */
    public void updateConfInfo(TsdkConference currentConference) {
        AppLogger.logTagged(TAG, "updateConfInfo");
        this.envType = currentConference.getConfEnvType();
        this.confInfo.setSize(currentConference.getSize());
        this.confInfo.setConfID(currentConference.getConfId());
        this.confInfo.setSubject(currentConference.getSubject());
        this.confInfo.setSchedulerName(currentConference.getScheduserName());
        this.confInfo.setConfState(AttendeeConverter.toConfState(currentConference.getConfState()));
        this.confInfo.setMediaType(currentConference.getConfMediaType());
        this.confInfo.setLock(currentConference.isLock());
        this.confInfo.setRecord(currentConference.isRecord());
        this.confInfo.setSupportRecord(currentConference.isSupportRecordBroadcast());
        this.confInfo.setRemainTime(currentConference.getRemainTime());
        // For the hosted convergent environment the SDK's mute-all value is used; other
        // environments use the flag kept from local mute results.
        if (TsdkConfEnvType.TSDK_E_CONF_ENV_HOSTED_CONVERGENT_CONFERENCE == currentConference.getConfEnvType()) {
            this.confInfo.setMuteAll(currentConference.isAllMute());
        } else {
            this.confInfo.setMuteAll(this.muted);
        }

        if (this.memberList == null) {
            this.memberList = new ArrayList<>();
        }
        // A fresh list is passed in, so each refresh replaces memberList entirely instead of
        // appending to it.
        refreshMemberList(currentConference, new ArrayList<>());


    }

    /**
     * Wraps the attendee list in one add request with its size as the count. Returns -1 when no
     * conference is held, and otherwise the SDK status.
     */
    public int addAttendees(List<TsdkConfAttendeeInfo> tsdkConfAttendeeInfoList) {
        if (conference == null) {
            AppLogger.logTagged(TAG, "addAttendees currentConference is null");

            return -1;
        }

        TsdkAddAttendeesInfo tsdkAddAttendeesInfo = new TsdkAddAttendeesInfo();
        tsdkAddAttendeesInfo.setAttendeeList(tsdkConfAttendeeInfoList);
        tsdkAddAttendeesInfo.setAttendeeNum(tsdkConfAttendeeInfoList.size());
        int ret = conference.addAttendee(tsdkAddAttendeesInfo);
        AppLogger.logResult(TAG, "addAttendees result ", ret);

        return ret;
    }

    /**
     * Joins by access code and password with auto-join on and the login number. Unlike joinConf,
     * it does not return or act on the SDK status and does not set joinRequested.
     */
    public void joinConfWithParam(TsdkConfParam tsdkConfParam) {

        String confAccessCode = tsdkConfParam.getAccessCode();
        String ConfPassword = tsdkConfParam.getConfPwd();
        String number = LoginStateManager.getInstance().getNumber();
        TsdkConfJoinParam tsdkConfJoinParam = new TsdkConfJoinParam();
        tsdkConfJoinParam.setConfPassword(ConfPassword);
        tsdkConfJoinParam.setAccessNumber(confAccessCode);
        CallSessionManager.setDefaultCameraPicture();
        if (TsdkManager.getInstance() != null) {

            int ret = TsdkManager.getInstance().getConferenceManager().joinConference(tsdkConfJoinParam, true, number);
            AppLogger.logTagged(TAG, "joinConf result " + ret);
        }
    }

    /**
     * Returns -1 when the SDK manager is missing. A non-zero SDK status clears any held conference
     * reference. joinRequested becomes true even when no request was made.
     */
    public int joinConf(TsdkConfJoinParam confJoinParam, boolean autoJoin, String number) {
        AppLogger.logParams(TAG, "joinConf confJoinParam joinNumber ", confJoinParam, number);
        CallSessionManager.setDefaultCameraPicture();
        int ret = -1;
        if (TsdkManager.getInstance() != null) {
            ret = TsdkManager.getInstance().getConferenceManager().joinConference(confJoinParam, autoJoin, number);
            AppLogger.logResult(TAG, "joinConf result ", ret);
            if (ret != 0) {
                clearConference();
            }
        }

        joinRequested = true;

        return ret;
    }

    /**
     * Only drops the conference reference; member lists, flags and call sessions are left as they
     * are.
     */
    public void clearConference() {
        conference = null;
    }

    /**
     * Requests one page of the user's conference list with eight entries per page and a fixed end
     * time. Returns 0 without querying when the SDK manager or its conference manager is missing.
     * The confRight argument is not used in building the request.
     */
    @SuppressLint("LongLogTag")
    public int queryMyConfList(ConfConstant.ConfRight confRight, int pageIndex) {

        final TsdkQueryConfListReq tsdkQueryConfListReq = new TsdkQueryConfListReq();

        tsdkQueryConfListReq.setPageSize(8);
        tsdkQueryConfListReq.setPageIndex(pageIndex);
        tsdkQueryConfListReq.setQueryEndTime("2037-12-31 23:59:59");

        int result = 0;
        if (TsdkManager.getInstance() == null || TsdkManager.getInstance().getConferenceManager() == null) {

        } else {
            result = TsdkManager.getInstance().getConferenceManager().queryConferenceList(tsdkQueryConfListReq);
        }

        AppLogger.logTagged(TAG, "queryMyConfList queryConferenceList result " + result);
        return result;
    }
    // ---- the TLS error handling flags its screens read and set ----
    private boolean tlsRetryEnabled = true;
    /**
     * Defaults to false; it changes only through setTlsErrorSuppressed.
     */
    private boolean tlsErrorSuppressed;

    /**
     * Defaults to true until a caller turns it off through setTlsRetryEnabled.
     */
    public boolean isTlsRetryEnabled() {
        return tlsRetryEnabled;
    }

    public void setTlsRetryEnabled(boolean enabled) {
        this.tlsRetryEnabled = enabled;
    }

    public boolean isTlsErrorSuppressed() {
        return tlsErrorSuppressed;
    }

    public void setTlsErrorSuppressed(boolean suppressed) {
        this.tlsErrorSuppressed = suppressed;
    }
}
