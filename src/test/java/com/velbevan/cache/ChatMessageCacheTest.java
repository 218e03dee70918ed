/*
 * Checks the shared chat message cache. Only putMessages creates a chat's list, and it keeps that
 * list newest first and at most 30 long; addMessage only inserts into lists that already exist.
 * The second test checks that recent-message queries skip hidden entries, that markUndone changes
 * the cached object itself, and that removal by delivery id works. Both tests use the one
 * singleton, so the @After clear is what keeps them from seeing each other's messages.
 */
package com.velbevan.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Each chat's cached list: newest first, at most 30, kept only for chats already cached. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageCacheTest {

    /**
     * Every message comes from "u1", which is the key the assertions read back with
     * getMessages("u1"). The same object is returned, so callers keep its concrete type.
     */
    private static <T extends ChatPostMessage> T from(T message, String id, long time) {
        message.deliveryId = id;
        message.from = "u1";
        message.to = "me";
        message.deliveryTime = time;
        return message;
    }

    /**
     * getInstance hands out one shared instance, so anything cached survives into the next test
     * unless clear runs.
     */
    private final ChatMessageCache cache = ChatMessageCache.getInstance();

    @After
    public void clear() {
        cache.clear();
    }

    @Test
    public void lists_areSortedNewestFirstTrimmedAndOnlyAddedToWhenCached() {
        // Adding to a chat that was never put leaves it absent (null), not a one-element list.
        cache.addMessage(from(new ShareChatMessage(), "x", 1));
        assertNull(cache.getMessages("u1"));

        List<ChatPostMessage> given = new ArrayList<>();
        for (int i = 0; i < 35; i++) {
            given.add(from(new ShareChatMessage(), "m" + i, i));
        }
        // The 35 messages have times 0 to 34. The cache keeps the 30 newest, m34 down to m5, while
        // the caller's list still holds all 35.
        cache.putMessages("u1", given);
        assertEquals(35, given.size());
        assertEquals(30, cache.getMessages("u1").size());
        assertEquals("m34", cache.getMessages("u1").get(0).deliveryId);

        // Time 100 puts "new" in front. That makes 31 entries, and trimming back to 30 drops m5,
        // so m6 becomes the last.
        cache.addMessage(from(new ShareChatMessage(), "new", 100));
        assertEquals("new", cache.getMessages("u1").get(0).deliveryId);
        assertEquals("m6", cache.getMessages("u1").get(29).deliveryId);

        // For red envelopes, a second message with the same delivery id replaces the cached one,
        // so findMessage returns the later object.
        RedEnvelopeChatMessage envelope = from(new RedEnvelopeChatMessage(), "red", 200);
        cache.addMessage(envelope);
        RedEnvelopeChatMessage grabbed = from(new RedEnvelopeChatMessage(), "red", 200);
        cache.addMessage(grabbed);
        assertSame(grabbed, cache.findMessage("u1", "red"));
        // For a share message, a repeated delivery id does not replace the cached entry:
        // findSameMessage still returns the earlier object.
        ShareChatMessage again = from(new ShareChatMessage(), "new", 100);
        cache.addMessage(again);
        assertNotSame(again, cache.findSameMessage(again));
    }

    @Test
    public void undoneHiddenEmergencyAndRemovedMessages_followTheirRules() {
        // The times 30, 20 and 10 are put in ascending order to show the cache reorders them. The
        // newest one is hidden, so it must not surface in recent queries.
        ShareChatMessage hidden = from(new ShareChatMessage(), "h", 30);
        hidden.chatStatus = ChatStatus.Hide;
        ShareChatMessage emergency = from(new ShareChatMessage(), "e", 20);
        emergency.emergency = true;
        ShareChatMessage plain = from(new ShareChatMessage(), "p", 10);
        cache.putMessages("u1", Arrays.asList(plain, emergency, hidden));

        // Newest first without the hidden one; a limit of 1 gives only the newest visible message.
        // An unknown chat gives an empty list, not null.
        assertEquals(Arrays.asList(emergency, plain), cache.getRecentMessages("u1", 5));
        assertEquals(Collections.singletonList(emergency), cache.getRecentMessages("u1", 1));
        assertTrue(cache.getRecentMessages("nobody", 5).isEmpty());
        assertFalse(cache.containsNonEmergency("u1", emergency));
        assertTrue(cache.containsNonEmergency("u1", plain));

        // The undo names "p" by envelope id. The cached object itself becomes UnDo, and its
        // undoSuccessTime is taken from the undo's deliveryTime (40).
        UndoEventMessage undo = new UndoEventMessage();
        undo.from = "u1";
        undo.deliveryTime = 40;
        undo.mEnvIds.add("p");
        cache.markUndone(undo);
        assertEquals(ChatStatus.UnDo, plain.chatStatus);
        assertEquals(40, plain.undoSuccessTime);

        // Ids are removed from the given chat's list whatever their status, so only the emergency
        // message is left.
        cache.removeMessagesByIds("u1", Arrays.asList("p", "h"));
        assertEquals(Collections.singletonList(emergency), cache.getMessages("u1"));
    }
}
