package com.huawei.ecterminalsdk.models.conference;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendeeStatusInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.base.TsdkConfAnonymousJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkConfGeneralInfo;
import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkConfListInfo;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkConfOperationType;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBookConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallConnected;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallOutgoing;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfctrlOperationResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtInfoAndStatusUpdate;
import com.huawei.ecterminalsdk.base.TsdkOnEvtJoinConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtQueryConfListResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.base.TsdkQueryConfListReq;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.login.TsdkLoginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the terminal SDK's conference manager (the SDK, a device-side meeting engine, and the meeting server
 * are not rebuilt): each request is accepted (0). A booking is kept and answered with the meeting (its id and access
 * number new, its end the start plus the duration, its scheduler the signed-in account, named as its status names
 * the user, its attendees the booking's);
 * a list query is answered with a page of the meetings booked, each active while under way; a cancel removes one.
 * A join is answered as the engine does: the call to the meeting's access number goes out and connects, then the
 * join succeeds (the conference, whose handle is the call's id, of the booked meeting's media); the meeting's server
 * sends its base info a second later, once the screen that the join opens is up, and its attendees (this device, its
 * chairman when it booked the meeting) a second after that, once the screen took the base info. A join of a number
 * that no booked meeting has is refused, with no call. A password query tells whether the meeting has a guest password
 * (or that there is no such meeting); a password check compares it.
 * Ending a conference ends its meeting (no longer listed) and its call. The other requests get no answer.
 */
public class TsdkConferenceManager {
    /** The engine's event ids (TsdkNotifyManager's keys). */
    private static final int CALL_OUTGOING = 2003;
    private static final int CALL_CONNECTED = 2006;
    private static final int BOOK_CONF_RESULT = 3001;
    private static final int QUERY_CONF_LIST_RESULT = 3002;
    private static final int JOIN_CONF_RESULT = 3004;
    private static final int CONFCTRL_OPERATION_RESULT = 3006;
    private static final int INFO_AND_STATUS_UPDATE = 3007;
    private static final int CONF_BASE_INFO_IND = 3042;
    private static final int CANCEL_CONF_RESULT = 3048;
    private static final int CHECK_CONF_PWD_EXISTED_RESULT = 3057;
    private static final int VERIFY_CONF_PWD_RESULT = 3058;
    /** The engine's reason code for a wrong meeting password. */
    private static final int WRONG_PASSWORD = 50331752;
    /** The id of the attendee that is this device. */
    private static final int SELF_USER_ID = 1;
    /** The engine's reason code for a meeting that does not exist. */
    private static final int NOT_FOUND = 50331750;
    /** The meeting server's reason code for cancelling a meeting that does not exist. */
    private static final int NO_SUCH_MEETING = 67109057;
    /** A booked meeting's conference type when it is a voice meeting. */
    private static final int VOICE_CONFERENCE = 2;
    /** A refused join has no call: its conference is kept under this handle. */
    private static final int NO_CALL = 0;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /** The meeting server's answers after a join come this many milliseconds apart. */
    private static final long SERVER_DELAY = 1000;

    private final TsdkManager engine;
    private final Map<Integer, TsdkConference> conferences = new ConcurrentHashMap<>();
    private final List<TsdkConfBaseInfo> booked = new ArrayList<>();
    private final Map<String, TsdkConfMediaType> bookedMedia = new HashMap<>();
    private int nextConfId = 100001;

    public TsdkConferenceManager(TsdkManager engine) {
        this.engine = engine;
    }

    public synchronized int bookConference(TsdkBookConfInfo info) {
        TsdkConfBaseInfo meeting = new TsdkConfBaseInfo();
        meeting.setConfId(String.valueOf(nextConfId++));
        meeting.setAccessNumber(info.getVmrNumber() == null || info.getVmrNumber().isEmpty() ? meeting.getConfId() : info.getVmrNumber());
        meeting.setSubject(info.getSubject());
        meeting.setStartTime(info.getStartTime());
        meeting.setEndTime(endOf(info.getStartTime(), info.getDuration()));
        meeting.setGuestPwd(info.getConfPassword());
        meeting.setChairmanPwd(info.getChairmanPwd());
        String scheduler = engine.getLoginManager().getLoginParam() == null ? null : engine.getLoginManager().getLoginParam().getUserName();
        meeting.setScheduleUserAccount(scheduler);
        meeting.setScheduleUserName(scheduler == null ? null : TsdkLoginManager.nameOf(scheduler));
        meeting.setScheduserAccount(scheduler);
        meeting.setScheduserName(meeting.getScheduleUserName());
        meeting.setConfIdV3(meeting.getConfId());
        meeting.setAttendees(attendeesOf(info));
        meeting.setAttendeesNum(meeting.getAttendees().size());
        booked.add(meeting);
        TsdkConfMediaType media = info.getConfMediaType() == null ? TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO : info.getConfMediaType();
        bookedMedia.put(meeting.getAccessNumber(), media);
        meeting.setConferenceType(media == TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE ? VOICE_CONFERENCE : 0);
        TsdkOnEvtBookConfResult result = new TsdkOnEvtBookConfResult(new TsdkOnEvtBookConfResult.Param());
        result.param.result = new TsdkCommonResult();
        result.param.confBaseInfo = meeting;
        engine.raise(BOOK_CONF_RESULT, result);
        return 0;
    }

    /**
     * The booking's attendees (a 3.0 server's participants), each by its display name, else as the account's status
     * names the user whose account is its number.
     */
    private static List<TsdkConfGeneralInfo> attendeesOf(TsdkBookConfInfo info) {
        List<TsdkConfGeneralInfo> attendees = new ArrayList<>();
        if (info.getParticipantList() != null) {
            info.getParticipantList().forEach(p -> attendees.add(new TsdkConfGeneralInfo(TextUtils.isEmpty(p.getDisplayName()) ? TsdkLoginManager.nameOf(p.getNumber()) : p.getDisplayName())));
        }
        if (info.getAttendeeList() != null) {
            info.getAttendeeList().forEach(a -> attendees.add(new TsdkConfGeneralInfo(TextUtils.isEmpty(a.getDisplayName()) ? TsdkLoginManager.nameOf(a.getNumber()) : a.getDisplayName())));
        }
        return attendees;
    }

    /** Whether the meeting is under way: its start (the device's time) has come and its end has not. */
    private static boolean underway(TsdkConfBaseInfo meeting) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        long now = System.currentTimeMillis();
        try {
            return format.parse(meeting.getStartTime()).getTime() <= now
                    && (meeting.getEndTime() == null || now < format.parse(meeting.getEndTime()).getTime());
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** The start plus the duration in minutes, in the start's form, or null when the start is not in that form. */
    private static String endOf(String start, int minutes) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.format(format.parse(start).getTime() + minutes * 60_000L);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private synchronized TsdkConfBaseInfo bookedAt(String accessNumber) {
        for (TsdkConfBaseInfo meeting : booked) {
            if (meeting.getAccessNumber().equals(accessNumber)) {
                return meeting;
            }
        }
        return null;
    }

    public int joinConference(TsdkConfJoinParam param, boolean isVideo, String joinNumber) {
        TsdkConfBaseInfo meeting = bookedAt(param.getAccessNumber());
        if (meeting == null) {
            conferences.put(NO_CALL, new TsdkConference(NO_CALL, param.getAccessNumber()));
            TsdkOnEvtJoinConfResult refused = new TsdkOnEvtJoinConfResult(new TsdkOnEvtJoinConfResult.Param());
            refused.param.handle = NO_CALL;
            refused.param.result = new TsdkCommonResult();
            refused.param.result.result = NOT_FOUND;
            refused.param.info = new TsdkJoinConfIndInfo();
            engine.raise(JOIN_CONF_RESULT, refused);
            return 0;
        }
        TsdkConfMediaType media = bookedMedia.get(meeting.getAccessNumber());
        TsdkCall call = engine.getCallManager().startCall(param.getAccessNumber(), media != TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE, param.getAccessNumber());
        TsdkConference conference = new TsdkConference(call.getCallInfo().getCallId(), meeting.getConfId(), this);
        conference.setCall(call);
        conference.setSubject(meeting.getSubject());
        conference.setConfMediaType(media);
        conferences.put(conference.getHandle(), conference);
        TsdkOnEvtCallOutgoing outgoing = new TsdkOnEvtCallOutgoing(new TsdkOnEvtCallOutgoing.Param());
        outgoing.param.callInfo = call.getCallInfo();
        engine.raise(CALL_OUTGOING, outgoing);
        TsdkOnEvtCallConnected connected = new TsdkOnEvtCallConnected(new TsdkOnEvtCallConnected.Param());
        connected.param.callInfo = call.getCallInfo();
        engine.raise(CALL_CONNECTED, connected);
        TsdkOnEvtJoinConfResult joined = new TsdkOnEvtJoinConfResult(new TsdkOnEvtJoinConfResult.Param());
        joined.param.handle = conference.getHandle();
        joined.param.result = new TsdkCommonResult();
        joined.param.info = new TsdkJoinConfIndInfo();
        joined.param.info.setConfId(conference.getConfId());
        joined.param.info.setConfMediaType(conference.getConfMediaType());
        engine.raise(JOIN_CONF_RESULT, joined);
        conference.getAttendeeList().add(self(joinNumber, meeting));
        conference.setHasChairman(conference.getSelf().getBaseInfo().getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN);
        TsdkOnEvtConfBaseInfoInd baseInfo = new TsdkOnEvtConfBaseInfoInd();
        baseInfo.param = new TsdkOnEvtConfBaseInfoInd.Param();
        baseInfo.param.confBaseInfo = meeting;
        engine.raise(CONF_BASE_INFO_IND, baseInfo, SERVER_DELAY);
        raiseUpdate(conference, 2 * SERVER_DELAY);
        return 0;
    }

    /**
     * This device in the conference, unmuted, named as the account's status names the user: the chairman when the
     * signed-in account booked the meeting.
     */
    private TsdkAttendee self(String joinNumber, TsdkConfBaseInfo meeting) {
        String account = engine.getLoginManager().getLoginParam() == null ? null : engine.getLoginManager().getLoginParam().getUserName();
        TsdkAttendeeBaseInfo base = new TsdkAttendeeBaseInfo();
        base.setUserId(SELF_USER_ID);
        base.setNumber(joinNumber == null ? account : joinNumber);
        base.setDisplayName(account == null ? base.getNumber() : TsdkLoginManager.nameOf(account));
        base.setAccountId(account);
        base.setRole(Objects.equals(account, meeting.getScheduserAccount()) ? TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN : TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE);
        TsdkAttendeeStatusInfo status = new TsdkAttendeeStatusInfo();
        status.setIsSelf(1);
        status.setIsPresent(1);
        TsdkAttendee attendee = new TsdkAttendee();
        attendee.setBaseInfo(base);
        attendee.setStatusInfo(status);
        return attendee;
    }

    private void raiseUpdate(TsdkConference conference, long delay) {
        TsdkOnEvtInfoAndStatusUpdate update = new TsdkOnEvtInfoAndStatusUpdate(new TsdkOnEvtInfoAndStatusUpdate.Param());
        update.param.handle = conference.getHandle();
        engine.raise(INFO_AND_STATUS_UPDATE, update, delay);
    }

    /** A request on the conference done: its result, then the conference's update. */
    void operationDone(TsdkConference conference, TsdkConfOperationType type) {
        TsdkOnEvtConfctrlOperationResult result = new TsdkOnEvtConfctrlOperationResult(new TsdkOnEvtConfctrlOperationResult.Param());
        result.param.handle = conference.getHandle();
        result.param.result = new TsdkConfOperationResult(type.getIndex(), 0);
        engine.raise(CONFCTRL_OPERATION_RESULT, result);
        raiseUpdate(conference, 0);
    }

    void forget(TsdkConference conference) {
        conferences.remove(conference.getHandle());
    }

    /** The meeting ends for all: it is no longer booked, and this device's call to it ends. */
    synchronized void end(TsdkConference conference) {
        forget(conference);
        booked.removeIf(meeting -> meeting.getConfId().equals(conference.getConfId()));
        if (conference.getCall() != null) {
            conference.getCall().endCall();
        }
    }

    public TsdkConference getConference(int handle) {
        return conferences.get(handle);
    }

    public int joinConferenceByAnonymous(TsdkConfAnonymousJoinParam param) { return 0; }

    public synchronized int queryConferenceList(TsdkQueryConfListReq req) {
        TsdkOnEvtQueryConfListResult result = new TsdkOnEvtQueryConfListResult(new TsdkOnEvtQueryConfListResult.Param());
        result.param.result = new TsdkCommonResult();
        result.param.confListInfo = new TsdkConfListInfo();
        booked.forEach(meeting -> meeting.setActive(underway(meeting) ? 1 : 0));
        int from = Math.min(booked.size(), req.getPageIndex() * req.getPageSize());
        result.param.confListInfo.setConfInfoList(new ArrayList<>(booked.subList(from, Math.min(booked.size(), from + req.getPageSize()))));
        result.param.confListInfo.setTotalCount(booked.size());
        engine.raise(QUERY_CONF_LIST_RESULT, result);
        return 0;
    }

    public int updateVmrInfo(TsdkVmrInfo info) { return 0; }

    /** Answers whether the meeting at the access number has a guest password (or that there is no such meeting). */
    public int checkConferencePwdExisted(String accessNumber) {
        TsdkConfBaseInfo meeting = bookedAt(accessNumber);
        TsdkOnEvtChcekConfpwdExistedResult answer = new TsdkOnEvtChcekConfpwdExistedResult(new TsdkOnEvtChcekConfpwdExistedResult.Param());
        answer.param.result = meeting == null ? NOT_FOUND : 0;
        answer.param.hasPwd = meeting == null || TextUtils.isEmpty(meeting.getGuestPwd()) ? 0 : 1;
        engine.raise(CHECK_CONF_PWD_EXISTED_RESULT, answer);
        return 0;
    }

    /** Answers whether the password is the meeting's guest password. */
    public int verifyConferencePwd(TsdkConfJoinParam param) {
        TsdkConfBaseInfo meeting = bookedAt(param.getAccessNumber());
        TsdkOnEvtVerifyConfPwdResult answer = new TsdkOnEvtVerifyConfPwdResult(new TsdkOnEvtVerifyConfPwdResult.Param());
        answer.param.result = meeting == null ? NOT_FOUND
                : TextUtils.isEmpty(meeting.getGuestPwd()) || meeting.getGuestPwd().equals(param.getConfPassword()) ? 0 : WRONG_PASSWORD;
        answer.param.hasPwd = meeting == null || TextUtils.isEmpty(meeting.getGuestPwd()) ? 0 : 1;
        engine.raise(VERIFY_CONF_PWD_RESULT, answer);
        return 0;
    }

    /** Cancels the booked meeting of that id: it is no longer listed (or the answer is that there is no such meeting). */
    public synchronized int cancelConference(String confId) {
        TsdkOnEvtCancelConfResult answer = new TsdkOnEvtCancelConfResult(new TsdkOnEvtCancelConfResult.Param());
        answer.param.result = new TsdkCommonResult();
        answer.param.result.result = booked.removeIf(meeting -> meeting.getConfIdV3().equals(confId)) ? 0 : NO_SUCH_MEETING;
        engine.raise(CANCEL_CONF_RESULT, answer);
        return 0;
    }

    public int getTimeZoneList() { return 0; }
}
