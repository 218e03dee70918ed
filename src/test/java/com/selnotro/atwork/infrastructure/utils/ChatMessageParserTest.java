package com.selnotro.atwork.infrastructure.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.w6s.model.discussion.DiscussionNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A discussion note message read from its json, its search text built, and turned into the note the note screen edits. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageParserTest {

    private static final String NOTE_JSON = "{\"delivery_id\":\"n1\",\"from\":\"u1\",\"body\":{\"body_type\":\"DISCUSSION_NOTE\","
            + "\"note\":{\"topic\":\"Lunch\",\"format\":\"name + dish\",\"remark\":\"by noon\",\"note_id\":{\"id\":\"note1\"},"
            + "\"attributes\":[{\"name\":\"participants\",\"value\":\"2\"}]},"
            + "\"creator\":{\"creator_id\":\"u1\",\"name\":\"Ann\"},"
            + "\"contents\":[{\"participant\":{\"participant_id\":\"u1\",\"name\":\"Ann\"},\"content\":\"Ann soup\"},"
            + "{\"participant\":{\"participant_id\":\"u2\",\"name\":\"Bo\"},\"content\":\"Bo rice\"}]}}";

    @Test
    public void noteMessage_isParsedWithItsSearchTextAndNote() {
        PostTypeMessage message = ChatMessageParser.parse(NOTE_JSON);
        assertTrue(message instanceof DiscussionNoteMessage);
        DiscussionNoteMessage note = (DiscussionNoteMessage) message;
        assertEquals("n1", note.deliveryId);
        assertEquals("Lunch\nExample: name + dish\n\n1.Ann soup\n2.Bo rice\n\nby noon", note.getSearchAbleString());

        DiscussionNote converted = note.covertToDiscussionNote();
        assertEquals("note1", converted.getNoteId().getId());
        assertEquals(2, converted.getParticipantCount());
        assertEquals(3, converted.getContents().size());
        assertTrue(converted.getContents().get(0).d());
        assertEquals("Bo rice", converted.getContents().get(2).a());
        assertEquals(2, converted.getContents().get(2).getIndex());
    }

    @Test
    public void notJsonOrNoBody_givesNoMessage() {
        assertNull(ChatMessageParser.parse("not json"));
        assertNull(ChatMessageParser.parse("{\"delivery_id\":\"x\"}"));
        assertNull(ChatMessageParser.parse(""));
    }
}
