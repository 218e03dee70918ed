/*
 * Keeps one conference's details, state and attendee list in memory, mostly behind plain getters
 * and setters. Lock, mute-all, subtitle, live-broadcast, audit-direction and postpone requests
 * only change a field and return 0; postpone adds minutes times 60 to the remaining time, so 5
 * minutes adds 300. Muting an attendee changes the first one with that user id, and releasing the
 * chair makes the self attendee (if any) an attendee and clears the chairman flag. When the
 * package-private constructor supplied a manager, both operations then ask it to raise the
 * operation's result and an update. Leaving asks the manager to drop the conference, and ending
 * asks it to end the meeting and the call. Any other request returns 0 and changes nothing.
 */
package com.huawei.ecterminalsdk.models.conference;

import com.huawei.ecterminalsdk.base.TsdkAddAttendeesInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkConfAttendeeUpdateType;
import com.huawei.ecterminalsdk.base.TsdkConfEnvType;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfOperationType;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendeesInfo;
import com.huawei.ecterminalsdk.models.call.TsdkCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal SDK's conference object (the SDK, a device-side meeting engine, is not rebuilt): the
 * conference's details and state as the engine would report them, and the chair's and attendee's requests, each
 * accepted (0) and kept here; no server acts on them. An attendee's mute is answered as the engine does (the
 * operation's result, then the attendees' update), so is the chairman's release of the chair; leaving forgets the conference, ending it also ends its meeting
 * and its call.
 */
public class TsdkConference {
    /** The engine's reason code for an attendee the conference does not hold. */
    private static final int NO_SUCH_ATTENDEE = 50331751;
    private int handle;
    private String confId;
    private String subject;
    private String scheduserName;
    private String startTime;
    private int confState;
    private int remainTime;
    private TsdkCall call;
    private TsdkConfMediaType confMediaType = TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE;
    private TsdkConfEnvType confEnvType;
    private TsdkConfAttendeeUpdateType confAttendeeUpdateType = TsdkConfAttendeeUpdateType.TSDK_E_CONF_ATTENDEE_UPDATE_ALL;
    private List<TsdkAttendee> attendeeList = new ArrayList<>();
    private boolean allMute;
    private boolean hasChairman;
    private boolean lock;
    private boolean record;
    private boolean subtitleEnable;
    private boolean supportRecordBroadcast;
    private boolean svcForceWatchInd;
    private boolean liveBroadcast;
    private int auditSitesDir;
    private TsdkConferenceManager manager;

    public TsdkConference(int handle, String confId) {
        this.handle = handle;
        this.confId = confId;
    }

    TsdkConference(int handle, String confId, TsdkConferenceManager manager) {
        this(handle, confId);
        this.manager = manager;
    }

    public int getHandle() { return handle; }
    public String getConfId() { return confId; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getScheduserName() { return scheduserName; }
    public void setScheduserName(String scheduserName) { this.scheduserName = scheduserName; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public int getConfState() { return confState; }
    public void setConfState(int confState) { this.confState = confState; }
    public int getRemainTime() { return remainTime; }
    public void setRemainTime(int remainTime) { this.remainTime = remainTime; }
    public TsdkCall getCall() { return call; }
    public void setCall(TsdkCall call) { this.call = call; }
    public TsdkConfMediaType getConfMediaType() { return confMediaType; }
    public void setConfMediaType(TsdkConfMediaType confMediaType) { this.confMediaType = confMediaType; }
    public TsdkConfEnvType getConfEnvType() { return confEnvType; }
    public void setConfEnvType(TsdkConfEnvType confEnvType) { this.confEnvType = confEnvType; }
    public TsdkConfAttendeeUpdateType getConfAttendeeUpdateType() { return confAttendeeUpdateType; }
    public void setConfAttendeeUpdateType(TsdkConfAttendeeUpdateType type) { this.confAttendeeUpdateType = type; }
    public List<TsdkAttendee> getAttendeeList() { return attendeeList; }
    /** The attendee that is this device, or null. */
    public TsdkAttendee getSelf() {
        for (TsdkAttendee attendee : attendeeList) {
            if (attendee.getStatusInfo() != null && attendee.getStatusInfo().getIsSelf() == 1) {
                return attendee;
            }
        }
        return null;
    }
    public void setAttendeeList(List<TsdkAttendee> attendeeList) { this.attendeeList = attendeeList; }
    public int getSize() { return attendeeList.size(); }
    public boolean isAllMute() { return allMute; }
    public boolean isHasChairman() { return hasChairman; }
    public void setHasChairman(boolean hasChairman) { this.hasChairman = hasChairman; }
    public boolean isLock() { return lock; }
    public boolean isRecord() { return record; }
    public void setRecord(boolean record) { this.record = record; }
    public boolean isSubtitleEnable() { return subtitleEnable; }
    public boolean isSupportRecordBroadcast() { return supportRecordBroadcast; }
    public void setSupportRecordBroadcast(boolean support) { this.supportRecordBroadcast = support; }
    public boolean isSvcForceWatchInd() { return svcForceWatchInd; }
    public void setSvcForceWatchInd(boolean svcForceWatchInd) { this.svcForceWatchInd = svcForceWatchInd; }
    public boolean isLiveBroadcast() { return liveBroadcast; }
    public int getAuditSitesDir() { return auditSitesDir; }

    public int lockConference(boolean lock) { this.lock = lock; return 0; }
    public int muteConference(boolean mute) { this.allMute = mute; return 0; }
    public int setConfSubtitle(boolean enable) { this.subtitleEnable = enable; return 0; }
    public int setLiveBroadcast(boolean enable) { this.liveBroadcast = enable; return 0; }
    public int switchAuditSitesDir(int dir) { this.auditSitesDir = dir; return 0; }
    public int postpone(int minutes) { this.remainTime += minutes * 60; return 0; }
    public int addAttendee(TsdkAddAttendeesInfo info) { return 0; }
    public int removeAttendee(int userId) { return 0; }
    public int redialAttendee(int userId) { return 0; }
    /** Mutes or unmutes an attendee; one the conference does not hold is refused (no event). */
    public int muteAttendee(int userId, boolean mute) {
        for (TsdkAttendee attendee : attendeeList) {
            if (attendee.getBaseInfo().getUserId() == userId) {
                attendee.getStatusInfo().setIsMute(mute ? 1 : 0);
                if (manager != null) {
                    manager.operationDone(this, mute ? TsdkConfOperationType.TSDK_E_CONF_MUTE_ATTENDEE : TsdkConfOperationType.TSDK_E_CONF_UNMUTE_ATTENDEE);
                }
                return 0;
            }
        }
        return NO_SUCH_ATTENDEE;
    }
    public int broadcastAttendee(int userId, boolean broadcast) { return 0; }
    public int handupAttendee(int userId) { return 0; }
    public int setHandup(int userId, boolean handUp) { return 0; }
    public int requestChairman(String password) { return 0; }
    /** Gives up the chair: this device becomes an attendee; the result, then the attendees' update. */
    public int releaseChairman() {
        if (getSelf() != null) {
            getSelf().getBaseInfo().setRole(TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE);
        }
        hasChairman = false;
        if (manager != null) {
            manager.operationDone(this, TsdkConfOperationType.TSDK_E_CONF_RELEASE_CHAIRMAN);
        }
        return 0;
    }
    public int watchAttendee(int userId) { return 0; }
    public int watchSvcAttendee(TsdkWatchSvcAttendeesInfo info) { return 0; }
    public int leaveConference() {
        if (manager != null) {
            manager.forget(this);
        }
        return 0;
    }

    public int endConference() {
        if (manager != null) {
            manager.end(this);
        }
        return 0;
    }
}
