/*
 * Turns the server's json map for a meeting notice into a VoipPostMessage and checks it.
 * getVoipPostMessageFromJson reads the envelope through initPostTypeMessageValue, then the body's
 * meeting id, operation, meeting info, gateway, creator, operator and members. isLegal tells
 * whether the parsed message holds enough to act on, and membersContainsMe checks its member list
 * against the signed-in user.
 */
package com.selnotro.atwork.infrastructure.newmessage.post;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.UserStatus;
import com.selnotro.atwork.infrastructure.model.voip.UserType;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the server tells of a voice or video meeting (body type MEETING): who did what to which
 * meeting (created it, was invited, joined, left, rejected, was busy, ended it).
 */
public class VoipPostMessage extends NotifyPostMessage {

    public static final String MEETING = "MEETING";

    /**
     * Matched against the body's "operation" text ignoring case; text that fits none leaves
     * mOperation null, so isLegal returns false.
     */
    public enum Operation {
        CREATED, MEMBER_INVITED, MEMBER_JOINED, MEMBER_LEAVED, MEMBER_REJECTED, MEMBER_BUSY, ENDED
    }

    /** The call's kind and the calling sdk it goes through. */
    public static class GateWay {
        public VoipType type = VoipType.VOICE;
        public String sdkType = "";
    }

    /** The member who did the operation, with when they were in the meeting (ms). */
    public static class Operator extends UserHandleInfo {
        public long startTime;
        public long endTime;
    }

    public String mMeetingId;
    public Operation mOperation;
    public MeetingInfo mMeetingInfo;
    /**
     * Never null after parsing: a body without a gateway keeps VOICE and an empty sdk type.
     */
    public GateWay mGateWay = new GateWay();
    public UserHandleInfo mCreator;
    public Operator mOperator;
    /**
     * Filled only from the body's "members" list, so it stays empty when the body has none.
     */
    public List<VoipMeetingMember> mMemberList = new ArrayList<>();
    public ReadStatus read = ReadStatus.Unread;

    /** A message names its meeting, the operation, the meeting's owner, creator and operator. */
    public boolean isLegal() {
        return null != mMeetingId && null != mOperation && null != mMeetingInfo && null != mMeetingInfo.type
                && null != mCreator && null != mCreator.userId && null != mOperator && null != mOperator.userId;
    }

    public boolean membersContainsMe(Context context) {
        // Stops at the first member who is the signed-in user; an empty list gives false.
        for (VoipMeetingMember member : mMemberList) {
            if (User.isLoginUser(context, member.userId)) {
                return true;
            }
        }
        return false;
    }

    public static VoipPostMessage getVoipPostMessageFromJson(Map<String, Object> jsonMap) {
        VoipPostMessage message = new VoipPostMessage();
        message.initPostTypeMessageValue(jsonMap);
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mMeetingId = getString(body, "meeting_id");
        String operation = getString(body, "operation");
        for (Operation each : Operation.values()) {
            if (each.name().equalsIgnoreCase(operation)) {
                // The loop does not break, but enum names are distinct, so at most one value can
                // fit.
                message.mOperation = each;
            }
        }
        if (body.get("meeting_info") instanceof Map) {
            Map<?, ?> info = (Map<?, ?>) body.get("meeting_info");
            message.mMeetingInfo = new MeetingInfo();
            String type = getString(info, "type");
            for (MeetingInfo.Type each : MeetingInfo.Type.values()) {
                // The type is upper-cased before the exact match, so "audio" and "AUDIO" pick the
                // same value; a missing type leaves it null, which fails isLegal.
                if (null != type && each.name().equals(type.toUpperCase(Locale.ROOT))) {
                    message.mMeetingInfo.type = each;
                }
            }
            message.mMeetingInfo.id = getString(info, "id");
            message.mMeetingInfo.orgCode = getString(info, "org_code");
            message.mMeetingInfo.userId = getString(info, "user_id");
            message.mMeetingInfo.description = getString(info, "description");
            message.mMeetingInfo.video = getBoolean(info, "video");
        }
        if (body.get("gateway") instanceof Map) {
            Map<?, ?> gateway = (Map<?, ?>) body.get("gateway");
            // Only "VIDEO" in any case makes a video call; any other text or none makes it a voice
            // call.
            message.mGateWay.type = "VIDEO".equalsIgnoreCase(getString(gateway, "type")) ? VoipType.VIDEO : VoipType.VOICE;
            String sdkType = getString(gateway, "sdk_type");
            message.mGateWay.sdkType = null == sdkType ? "" : sdkType;
        }
        message.mCreator = UserHandleInfo.parseFromMap(body.get("creator"));
        UserHandleInfo operator = UserHandleInfo.parseFromMap(body.get("operator"));
        if (null != operator) {
            // The parsed user's fields are copied into an Operator so the start and end times can
            // be kept with them.
            message.mOperator = new Operator();
            message.mOperator.userId = operator.userId;
            message.mOperator.domainId = operator.domainId;
            message.mOperator.nickname = operator.nickname;
            message.mOperator.avatar = operator.avatar;
            Map<?, ?> operatorMap = (Map<?, ?>) body.get("operator");
            // Read from the raw operator map, since UserHandleInfo does not carry them; getLong
            // gives 0 when a time is missing.
            message.mOperator.startTime = getLong(operatorMap, "start_time");
            message.mOperator.endTime = getLong(operatorMap, "end_time");
        }
        if (body.get("members") instanceof List) {
            for (Object each : (List<?>) body.get("members")) {
                UserHandleInfo user = UserHandleInfo.parseFromMap(each);
                if (null != user) {
                    // The creator's entry becomes the originator and is marked joined; each other
                    // member is a recipient not yet joined.
                    boolean creator = null != message.mCreator && user.userId.equals(message.mCreator.userId);
                    message.mMemberList.add(new VoipMeetingMember(user.userId, user.domainId, creator ? UserType.Originator : UserType.Recipient,
                            user.nickname, user.avatar, creator ? UserStatus.UserStatus_Joined : UserStatus.UserStatus_NotJoined));
                }
            }
        }
        return message;
    }
}
