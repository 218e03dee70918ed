/*
 * Gson fills these classes from the meeting reply, and toMeetingGroup copies them into the
 * VoipMeetingGroup the call code uses. Each reply member becomes a VoipMeetingMember, and the one
 * whose id matches the creator's is marked originator.
 */
package com.selnotro.atwork.api.sdk.voip.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.UserStatus;
import com.selnotro.atwork.infrastructure.model.voip.UserType;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The server's answer about one voice or video meeting: its id, owner, creator and members. */
public class CreateOrQueryMeetingResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Meeting result;

    public static class Meeting {
        @SerializedName("meeting_id")
        public String meetingId;
        @SerializedName("meeting_info")
        public Info meetingInfo;
        @SerializedName("creator")
        public Member creator;
        @SerializedName("members")
        public List<Member> members = new ArrayList<>();
        @SerializedName("created_time")
        public long createdTime;
    }

    public static class Info {
        @SerializedName("type")
        public String type;
        @SerializedName("id")
        public String id;
        @SerializedName("org_code")
        public String orgCode;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("description")
        public String description;
        @SerializedName("video")
        public boolean video;
    }

    public static class Member {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("domain_id")
        public String domainId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("status")
        public String status;
    }

    /** The meeting as the call screen takes it, of the given kind. */
    public VoipMeetingGroup toMeetingGroup(VoipType type) {
        VoipMeetingGroup group = new VoipMeetingGroup();
        // The group id is the meeting id; the voice or video kind comes from the caller, not from
        // the reply.
        group.groupId = result.meetingId;
        group.type = type;
        group.createdTime = result.createdTime;
        group.meetingInfo = new MeetingInfo();
        // Without meeting_info the group keeps an empty MeetingInfo and no description.
        if (null != result.meetingInfo) {
            // Locale.ROOT keeps the upper-casing free of the device locale; valueOf throws
            // IllegalArgumentException for a type naming no constant.
            group.meetingInfo.type = null == result.meetingInfo.type ? null : MeetingInfo.Type.valueOf(result.meetingInfo.type.toUpperCase(Locale.ROOT));
            group.meetingInfo.id = result.meetingInfo.id;
            group.meetingInfo.orgCode = result.meetingInfo.orgCode;
            group.meetingInfo.userId = result.meetingInfo.userId;
            group.meetingInfo.video = result.meetingInfo.video;
            group.description = result.meetingInfo.description;
        }
        // Without a creator the id is null, so equals matches no member: all become recipients and
        // group.creator stays unset.
        String creatorId = null == result.creator ? null : result.creator.userId;
        for (Member member : result.members) {
            // Each member needs a non-null userId, since equals is called on it.
            boolean creator = member.userId.equals(creatorId);
            VoipMeetingMember each = new VoipMeetingMember(member.userId, member.domainId, creator ? UserType.Originator : UserType.Recipient,
                    member.nickname, member.avatar, "JOINED".equals(member.status) ? UserStatus.UserStatus_Joined : UserStatus.UserStatus_NotJoined);
            // The constructor takes no meeting id, so each member gets it here.
            each.meetingId = result.meetingId;
            each.nickname = member.nickname;
            group.members.add(each);
            if (creator) {
                // Should several members share the creator's id, the last one is kept as creator.
                group.creator = each;
            }
        }
        return group;
    }
}
