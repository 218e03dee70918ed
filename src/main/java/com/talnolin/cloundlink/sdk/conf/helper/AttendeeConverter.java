package com.talnolin.cloundlink.sdk.conf.helper;

import com.talnolin.cloundlink.bean.meeting.Member;
import java.util.List;

import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;

public class AttendeeConverter {
    public static void toProtocolType(int a0) {}
    public static void convert(TsdkAttendee a0) {}
    public static void toMember(TsdkAttendee a0) {}
    public static void toConfMediaType(TsdkConfMediaType a0) {}
    public static void toBookConfParticipantList(List<Member> a0) {}
    public static void toBookConfAttendeeList(List<Member> a0) {}
}
