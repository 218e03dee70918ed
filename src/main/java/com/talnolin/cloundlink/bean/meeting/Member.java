/*
 * Holds one participant's identity, role, status and screen flags as mutable properties, and
 * defines equality by number alone. equals and hashCode both read only number, so two Members with
 * the same number are equal and hash alike, whatever their names, roles or flags. A HashSet
 * therefore keeps just one of them, and a HashMap keeps one entry for them. For example, new
 * Member("acc1", "1001", TSDK_E_CONF_ROLE_ATTENDEE, "Ann") equals a no-arg Member after
 * setNumber("1001"). Changing number while a Member sits in a hash-based collection leaves it
 * stored under the old hash, so contains and remove then miss it.
 */
package com.talnolin.cloundlink.bean.meeting;

import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.talnolin.cloundlink.utils.constant.ConfConstant;

import java.io.Serializable;

/** One participant of a conference or call, as the participant list and the video views show it. */
public class Member implements Serializable {
    private int userId;
    private String number;
    private String displayName;
    private String accountId;
    private String attendeeType;
    private String organizationName;
    private String uri;
    private String mobile;
    private String email;
    private String sort;
    private String terminalType;
    private String tpSpeed;
    /**
     * Defaults to the attendee role for the no-arg constructor. The four-argument constructor
     * replaces it with whatever role is passed, including null.
     */
    private TsdkConfRole role = TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE;
    /**
     * Both constructors leave status as UNKNOWN, because field initializers run before any
     * constructor body.
     */
    private ConfConstant.ParticipantStatus status = ConfConstant.ParticipantStatus.UNKNOWN;
    /**
     * Stays 0 until setDecodeSsrc is called.
     */
    private int decodeSsrc;
    /**
     * The accessors are named getIsAudio and setIsAudio rather than isAudio, so callers must use
     * those names.
     */
    private boolean isAudio;
    private boolean self;
    private boolean host;
    private boolean present;
    private boolean mute;
    private boolean handUp;
    private boolean reqTalk;
    private boolean broadcastSelf;
    private boolean watching;
    private boolean openCamera;
    private boolean selected;
    private boolean shifting;

    /**
     * Leaves every string null, the role as attendee, the status UNKNOWN and every flag false.
     */
    public Member() {
    }

    /** A participant by account and number, in a role, with a name. */
    public Member(String accountId, String number, TsdkConfRole role, String displayName) {
        this.accountId = accountId;
        this.number = number;
        this.role = role;
        this.displayName = displayName;
    }

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getAttendeeType() { return attendeeType; }
    public void setAttendeeType(String attendeeType) { this.attendeeType = attendeeType; }
    public String getOrganizationName() { return organizationName; }
    public void setOrganizationName(String organizationName) { this.organizationName = organizationName; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getSort() { return sort; }
    public void setSort(String sort) { this.sort = sort; }
    public String getTerminalType() { return terminalType; }
    public void setTerminalType(String terminalType) { this.terminalType = terminalType; }
    public String getTpSpeed() { return tpSpeed; }
    public void setTpSpeed(String tpSpeed) { this.tpSpeed = tpSpeed; }
    public TsdkConfRole getRole() { return role; }
    public void setRole(TsdkConfRole role) { this.role = role; }
    public ConfConstant.ParticipantStatus getStatus() { return status; }
    public void setStatus(ConfConstant.ParticipantStatus status) { this.status = status; }
    public int getDecodeSsrc() { return decodeSsrc; }
    public void setDecodeSsrc(int decodeSsrc) { this.decodeSsrc = decodeSsrc; }
    /** An audio-only participant (no video). */
    public boolean getIsAudio() { return isAudio; }
    public void setIsAudio(boolean isAudio) { this.isAudio = isAudio; }
    public boolean isSelf() { return self; }
    public void setSelf(boolean self) { this.self = self; }
    public boolean isHost() { return host; }
    public void setHost(boolean host) { this.host = host; }
    public boolean isPresent() { return present; }
    public void setPresent(boolean present) { this.present = present; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean isHandUp() { return handUp; }
    public void setHandUp(boolean handUp) { this.handUp = handUp; }
    public boolean isReqTalk() { return reqTalk; }
    public void setReqTalk(boolean reqTalk) { this.reqTalk = reqTalk; }
    public boolean isBroadcastSelf() { return broadcastSelf; }
    public void setBroadcastSelf(boolean broadcastSelf) { this.broadcastSelf = broadcastSelf; }
    public boolean isWatching() { return watching; }
    public void setWatching(boolean watching) { this.watching = watching; }
    public boolean isOpenCamera() { return openCamera; }
    public void setOpenCamera(boolean openCamera) { this.openCamera = openCamera; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isShifting() { return shifting; }
    public void setShifting(boolean shifting) { this.shifting = shifting; }

    /** One participant is one number: a booking's members are made distinct by it (oneself as chairman and as a contact). */
    @Override
    public boolean equals(Object other) {
        // instanceof rejects null and accepts subclasses. Objects.equals treats two null numbers
        // as equal, so every Member without a number equals every other one.
        return other instanceof Member && java.util.Objects.equals(number, ((Member) other).number);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode returns 0 for a null number, which keeps hashing consistent with
        // equals, including for numberless Members.
        return java.util.Objects.hashCode(number);
    }
}
