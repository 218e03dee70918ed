package com.talnolin.cloundlink.bean.meeting;

import com.huawei.ecterminalsdk.base.TsdkConfRole;

public class Member {
    public int getDecodeSsrc() { return decodeSsrc; }
    public String getDisplayName() { return displayName; }
    private boolean mute;
    public void setMute(boolean mute) { this.mute = mute; }
    private int role;
    public int getRole() { return role; }
    public boolean isMute() { return mute; }
    private int status;
    public int getStatus() { return status; }
    public boolean isSelf() { return self; }
    private boolean handUp;
    public boolean isHandUp() { return handUp; }
    private boolean reqTalk;
    public boolean isReqTalk() { return reqTalk; }
    public String getNumber() { return number; }
    private String userId;
    public String getUserId() { return userId; }
    private int isAudio;
    public int getIsAudio() { return isAudio; }
    private boolean broadcastSelf;
    public boolean isBroadcastSelf() { return broadcastSelf; }
    private String accountId;
    public void setAccountId(String accountId) { this.accountId = accountId; }
    private String attendeeType;
    public void setAttendeeType(String attendeeType) { this.attendeeType = attendeeType; }
    private String number;
    public void setNumber(String number) { this.number = number; }
    private String organizationName;
    public void setOrganizationName(String organizationName) { this.organizationName = organizationName; }
    private String uri;
    public void setUri(String uri) { this.uri = uri; }
    private String displayName;
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public boolean isWatching() { return watching; }
    private boolean watching;
    public void setWatching(boolean watching) { this.watching = watching; }
    private boolean openCamera;
    public boolean isOpenCamera() { return openCamera; }
    private String sort;
    public void setSort(String sort) { this.sort = sort; }
    public void setSort(String sort) { this.sort = sort; }
    public String getSort() { return sort; }
    private boolean self;
    public void setSelf(boolean self) { this.self = self; }
    private boolean host;
    public void setHost(boolean host) { this.host = host; }
    private boolean present;
    public void setPresent(boolean present) { this.present = present; }
    private int decodeSsrc;
    public void setDecodeSsrc(int decodeSsrc) { this.decodeSsrc = decodeSsrc; }
    private String mobile;
    public void setMobile(String mobile) { this.mobile = mobile; }
    private String email;
    public void setEmail(String email) { this.email = email; }
    private int terminalType;
    public void setTerminalType(int terminalType) { this.terminalType = terminalType; }
    public void setRole(TsdkConfRole role) { this.role = role; }
    public void setOpenCamera(boolean openCamera) { this.openCamera = openCamera; }
}
