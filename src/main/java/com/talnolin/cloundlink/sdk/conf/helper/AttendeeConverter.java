/*
 * Stateless static helpers map between the SDK's attendee types and the module's Member, in both
 * directions. toMember, and its alias convert, read an attendee's base and status parts. The two
 * booking methods write members out for a booked conference. The small mappers turn SDK codes into
 * the module's enums and fall back to a default for unknown values. Fields are copied one by one,
 * so a new field in Member or the SDK types carries over only where it is added here.
 */
package com.talnolin.cloundlink.sdk.conf.helper;

import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkAttendeeStatusInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfAttendeeInfo;
import com.huawei.ecterminalsdk.base.TsdkBookConfParticipantInfo;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.utils.constant.ConfConstant;

import java.util.ArrayList;
import java.util.List;

/** Turns the SDK's attendees into the module's members and back, and the SDK's codes into the module's kinds. */
public class AttendeeConverter {

    /** The SDK's attendee states: 0 in the conference, 1 being called, 2 joining, 3 left. */
    public static ConfConstant.ParticipantStatus toConfState(int state) {
        switch (state) {
            case 0: return ConfConstant.ParticipantStatus.IN_CONF;
            case 1: return ConfConstant.ParticipantStatus.CALLING;
            case 2: return ConfConstant.ParticipantStatus.JOINING;
            case 3: return ConfConstant.ParticipantStatus.LEAVED;
            // Any other code, negatives included, becomes UNKNOWN instead of failing.
            default: return ConfConstant.ParticipantStatus.UNKNOWN;
        }
    }

    /**
     * Maps by enum ordinal, so type 1 becomes the second declared ConfProtocol. Any value out of
     * range, such as -1 or values().length, falls back to SIP, so the SDK's numbering must match
     * the enum's declaration order.
     */
    public static ConfConstant.ConfProtocol toProtocolType(int type) {
        ConfConstant.ConfProtocol[] all = ConfConstant.ConfProtocol.values();
        return type >= 0 && type < all.length ? all[type] : ConfConstant.ConfProtocol.SIP;
    }

    public static TsdkConfMediaType toConfMediaType(TsdkConfMediaType type) {
        // A null media type defaults to voice; any other value is returned unchanged.
        return type == null ? TsdkConfMediaType.TSDK_E_CONF_MEDIA_VOICE : type;
    }

    public static Member convert(TsdkAttendee attendee) {
        return toMember(attendee);
    }

    public static Member toMember(TsdkAttendee attendee) {
        Member member = new Member();
        // Either part may be null, and that part's fields then keep Member's defaults instead of
        // throwing. The attendee itself must not be null.
        TsdkAttendeeBaseInfo base = attendee.getBaseInfo();
        TsdkAttendeeStatusInfo status = attendee.getStatusInfo();
        if (base != null) {
            member.setUserId(base.getUserId());
            member.setNumber(base.getNumber());
            member.setDisplayName(base.getDisplayName());
            member.setAccountId(base.getAccountId());
            member.setEmail(base.getEmail());
            member.setMobile(base.getSms());
            // A missing role is stored as a plain attendee.
            member.setRole(base.getRole() == null ? TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE : base.getRole());
        }
        if (status != null) {
            member.setStatus(toConfState(status.getState()));
            // The SDK's flags are ints, and only exactly 1 reads as true, so 2 or -1 both count as
            // false.
            member.setMute(status.getIsMute() == 1);
            member.setHandUp(status.getIsHandup() == 1);
            member.setSelf(status.getIsSelf() == 1);
            member.setPresent(status.getIsPresent() == 1);
            member.setBroadcastSelf(status.getIsBroadcast() == 1);
            member.setIsAudio(status.getIsAudio() == 1);
        }
        return member;
    }

    public static List<TsdkBookConfAttendeeInfo> toBookConfAttendeeList(List<Member> members) {
        List<TsdkBookConfAttendeeInfo> list = new ArrayList<>();
        // A null list yields an empty result, never null. The SMS field takes the member's mobile,
        // and mute becomes 1 or 0.
        if (members == null) {
            return list;
        }
        for (Member member : members) {
            TsdkBookConfAttendeeInfo info = new TsdkBookConfAttendeeInfo();
            info.setNumber(member.getNumber());
            info.setDisplayName(member.getDisplayName());
            info.setAccountId(member.getAccountId());
            info.setEmail(member.getEmail());
            info.setSms(member.getMobile());
            info.setRole(member.getRole());
            info.setIsMute(member.isMute() ? 1 : 0);
            list.add(info);
        }
        return list;
    }

    /**
     * Uses the same field mapping as toBookConfAttendeeList but writes into the participant type,
     * so a field added to one list needs adding to the other.
     */
    public static List<TsdkBookConfParticipantInfo> toBookConfParticipantList(List<Member> members) {
        List<TsdkBookConfParticipantInfo> list = new ArrayList<>();
        if (members == null) {
            return list;
        }
        for (Member member : members) {
            TsdkBookConfParticipantInfo info = new TsdkBookConfParticipantInfo();
            info.setNumber(member.getNumber());
            info.setDisplayName(member.getDisplayName());
            info.setAccountId(member.getAccountId());
            info.setEmail(member.getEmail());
            info.setSms(member.getMobile());
            info.setRole(member.getRole());
            info.setIsMute(member.isMute() ? 1 : 0);
            list.add(info);
        }
        return list;
    }
}
