/*
 * Plain holder for one VoIP session's state: type, ids, meeting info, the inviting user, caller,
 * callee, group and call parameters, with no behaviour of its own.
 */
package com.selnotro.atwork.infrastructure.model.voip;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

public class VoipSessionInfo {

    public VoipType type;

    public String sessionId;
    public MeetingInfo meetingInfo;

    /**
     * 发起邀请的用户
     */
    public UserHandleInfo initiator = null;

    /**
     * 来电
     */
    public VoipMeetingMember caller = null;

    /**
     * 去电
     */
    public VoipMeetingMember callee = null;

    public VoipMeetingGroup group = null;

    public CallParams callParams = null;

    /**
     * Starts at -1 until assigned.
     */
    public int state = -1;

    public String errorMessage = null;

    public long startTime;
}
