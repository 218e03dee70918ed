/*
 * Feeds hand-written message JSON to ChatMessageParser and checks the typed messages it returns.
 * Note messages are checked for their search text and their conversion to DiscussionNote. Quoted,
 * file, voice and annotated-image messages are written back as one JSON list with toJsonString and
 * parsed again with a context, to show their fields survive the round trip. Unknown types, quotes
 * without a message, and input that is not a message are also covered.
 */
package com.selnotro.atwork.infrastructure.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.w6s.model.discussion.DiscussionNote;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A discussion note message read from its json, its search text built, and turned into the note the note screen edits. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageParserTest {

    /**
     * A discussion note with a topic, an example format, a remark, a participant count of 2 in its
     * attributes, and two entries.
     */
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
        // The search text is the topic, then "Example: " plus the format, a blank line, the
        // entries numbered from 1, another blank line, and then the remark.
        assertEquals("Lunch\nExample: name + dish\n\n1.Ann soup\n2.Bo rice\n\nby noon", note.getSearchAbleString());

        DiscussionNote converted = note.covertToDiscussionNote();
        assertEquals("note1", converted.getNoteId().getId());
        assertEquals(2, converted.getParticipantCount());
        // Three contents: the example entry at position 0, followed by the two entries.
        assertEquals(3, converted.getContents().size());
        assertTrue(converted.getContents().get(0).isExample());
        assertEquals("Bo rice", converted.getContents().get(2).getContent());
        // Bo's entry, the second of the two, carries index 2.
        assertEquals(2, converted.getContents().get(2).getIndex());
    }

    /**
     * A quoted reply whose quote is a whole image message, which is parsed into
     * referencingMessage.
     */
    private static final String QUOTE_JSON = "{\"delivery_id\":\"q1\",\"from\":\"u2\",\"to\":\"u1\",\"to_type\":\"USER\","
            + "\"body\":{\"body_type\":\"QUOTED\",\"reply\":\"nice\",\"my_name\":\"Bo\",\"quote\":{\"delivery_id\":\"i1\",\"from\":\"u1\","
            + "\"body\":{\"body_type\":\"IMAGE\",\"media_id\":\"m1\",\"thumbnail_media_id\":\"t1\",\"is_gif\":false,\"content\":\"AQID\","
            + "\"info\":{\"width\":40,\"height\":30,\"size\":900,\"type\":\"jpg\"}}}}}";

    /**
     * A file sent to a discussion, named with a .gif extension and with an expired_time of 99.
     */
    private static final String FILE_JSON = "{\"delivery_id\":\"f1\",\"from\":\"u1\",\"from_type\":\"USER\",\"to\":\"d1\",\"to_type\":\"DISCUSSION\","
            + "\"body\":{\"body_type\":\"FILE\",\"name\":\"plan.gif\",\"size\":2048,\"media_id\":\"m2\",\"expired_time\":99}}";

    private static final String ANNO_JSON = "{\"delivery_id\":\"a1\",\"body\":{\"body_type\":\"ANNOIMAGE\",\"comment\":\"see\","
            + "\"contents\":[{\"media_id\":\"p1\"},{\"media_id\":\"p2\",\"info\":{\"width\":8,\"height\":6}}]}}";

    private static final String VOICE_JSON = "{\"delivery_id\":\"v1\",\"body\":{\"body_type\":\"VOICE\",\"media_id\":\"m3\",\"duration\":7}}";

    @Test
    public void mediaMessages_areParsedAndSentBackAsTheSameMessages() {
        ReferenceMessage quote = (ReferenceMessage) ChatMessageParser.parse(QUOTE_JSON);
        assertEquals("nice", quote.reply);
        assertEquals("Bo", quote.mMyName);
        // to_type USER becomes ParticipantType.User.
        assertEquals(ParticipantType.User, quote.mToType);
        ImageChatMessage image = (ImageChatMessage) quote.referencingMessage;
        assertEquals("i1", image.deliveryId);
        assertEquals(30, image.info.height);
        assertEquals(3, image.thumbnails.length);
        // getMedias lists the media id before the thumbnail media id.
        assertEquals(Arrays.asList("m1", "t1"), Arrays.asList(image.getMedias()));

        FileTransferChatMessage file = (FileTransferChatMessage) ChatMessageParser.parse(FILE_JSON);
        assertEquals(ParticipantType.Discussion, file.mToType);
        // isGifType is true for this file named plan.gif.
        assertTrue(file.isGifType());
        assertEquals(99, file.expiredTime);
        // A file sent to a discussion is not a legal peer-to-peer user chat.
        assertTrue(!file.isLegalP2pUserChat(RuntimeEnvironment.getApplication()));

        // Sent on as a list (a multipart message's parts) and read back.
        List<ChatPostMessage> back = ChatMessageParser.parse(RuntimeEnvironment.getApplication(),
                ChatMessageParser.toJsonString(Arrays.asList(quote, file, ChatMessageParser.parse(VOICE_JSON), ChatMessageParser.parse(ANNO_JSON))));
        // Four messages go in and four come back, in the same order.
        assertEquals(4, back.size());
        ImageChatMessage imageBack = (ImageChatMessage) ((ReferenceMessage) back.get(0)).referencingMessage;
        assertEquals("m1", imageBack.mediaId);
        assertEquals(40, imageBack.info.width);
        assertEquals(3, imageBack.thumbnails.length);
        // The discussion recipient type is written back under TO_TYPE as "DISCUSSION".
        assertEquals("DISCUSSION", back.get(1).getMessageBody().get(PostTypeMessage.TO_TYPE));
        assertEquals(2048, ((FileTransferChatMessage) back.get(1)).size);
        assertEquals(7, ((VoiceChatMessage) back.get(2)).duration);
        AnnoImageChatMessage anno = (AnnoImageChatMessage) back.get(3);
        assertEquals("see", anno.comment);
        // The annotated image's second content is the one that had info, and its height of 6
        // survives.
        ImageChatMessage second = (ImageChatMessage) anno.getImageContentInfoMessages().get(1);
        assertEquals("p2", second.mediaId);
        assertEquals(6, second.info.height);
    }

    @Test
    public void unknownBodyTypeOrQuoteWithoutMessage() {
        // An unknown body type gives null rather than a message.
        assertNull(ChatMessageParser.parse("{\"body\":{\"body_type\":\"HOLOGRAM\"}}"));
        // A quote that is a string instead of a message still yields a ReferenceMessage, but with
        // no referenced message.
        ReferenceMessage quote = (ReferenceMessage) ChatMessageParser.parse("{\"body\":{\"body_type\":\"QUOTED\",\"quote\":\"gone\"}}");
        assertNull(quote.referencingMessage);
        // A new file message may be referenced, but one whose chat status is UnDo may not.
        assertTrue(ReferenceMessage.supportReference(new FileTransferChatMessage()));
        FileTransferChatMessage undone = new FileTransferChatMessage();
        undone.chatStatus = com.selnotro.atwork.infrastructure.newmessage.ChatStatus.UnDo;
        assertTrue(!ReferenceMessage.supportReference(undone));
    }

    @Test
    public void notJsonOrNoBody_givesNoMessage() {
        // Text that is not JSON, JSON without a body, and empty input each give null.
        assertNull(ChatMessageParser.parse("not json"));
        assertNull(ChatMessageParser.parse("{\"delivery_id\":\"x\"}"));
        assertNull(ChatMessageParser.parse(""));
    }
}
