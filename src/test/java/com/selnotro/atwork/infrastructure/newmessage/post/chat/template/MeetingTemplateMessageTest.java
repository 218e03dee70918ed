/*
 * Builds a meeting invite with MeetingTemplateMessage's builder, rebuilds it from the map it would
 * be sent as, and checks that each meeting and template field survives. A second test feeds in a
 * body whose reserve start time is the word "soon" rather than a number.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeetingTemplateMessageTest {

    @Test
    public void aSentMeetingInviteReadsBackWithItsMeetingAndTemplate() {
        MeetingTemplateMessage sent = MeetingTemplateMessage.newBuilder()
                .setMeetingId("m1")
                .setMeetingNum("880 123")
                .setMeetingName("Weekly")
                .setMeetingType("ZOOM")
                .setMeetingStartTime(1_700_000_000_000L)
                .setTemplateType(TemplateType.MEETING)
                .setTitle("Ann invites you")
                .setContents(MeetingTemplateMessage.meetingTemplateContents())
                .setDataList(MeetingTemplateMessage.meetingTemplateDataList("Weekly", "880 123"))
                .setParticipantType(ParticipantType.Discussion)
                .setDiscussionId("g1")
                .build();
        // The discussion id becomes the message's recipient.
        assertEquals("g1", sent.to);

        // The wire map is a new copy of the message body with "body" set to the chat body, which
        // is the shape getTemplateMessageFromJson reads.
        Map<String, Object> wire = new HashMap<>(sent.getMessageBody());
        wire.put("body", sent.getChatBody());
        MeetingTemplateMessage read = MeetingTemplateMessage.getTemplateMessageFromJson(wire);

        assertEquals(sent.deliveryId, read.deliveryId);
        assertEquals("m1", read.meetingId);
        assertEquals("880 123", read.meetingNum);
        assertEquals("Weekly", read.meetingName);
        assertEquals(1_700_000_000_000L, read.meetingStartTime);
        assertEquals(BodyType.TemplateMeeting, read.mBodyType);
        assertEquals(ChatPostMessage.ChatType.TEMPLATE_MEETING, read.getChatType());
        // The search text is the title.
        assertEquals("Ann invites you", read.getSearchAbleString());
        assertEquals(TemplateType.MEETING, read.templateType);
        // meetingTemplateContents gives two entries, and the second data entry holds the meeting
        // number passed to meetingTemplateDataList.
        assertEquals(2, read.templateContents.size());
        assertEquals("880 123", read.templateDatas.get(1).value);
    }

    @Test
    public void unreadableReserveTimesReadAsZero() {
        // Starts from an empty message's chat body and adds a reserve start time of "soon".
        Map<String, Object> body = new MeetingTemplateMessage().getChatBody();
        body.put("metadata", java.util.List.of(
                com.selnotro.atwork.infrastructure.newmessage.post.chat.MetaDataHelper.createMetaData(
                        MeetingTemplateMessage.MEETING_RESERVE_START_TIME, "soon")));
        Map<String, Object> wire = new HashMap<>();
        wire.put("body", body);

        MeetingTemplateMessage read = MeetingTemplateMessage.getTemplateMessageFromJson(wire);
        // The unreadable time reads as 0, and no template data comes back.
        assertEquals(0L, read.meetingReserveStartTime);
        assertTrue(read.templateDatas.isEmpty());
    }
}
