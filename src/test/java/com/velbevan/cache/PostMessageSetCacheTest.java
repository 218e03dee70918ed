/*
 * Checks the per-bing-room message sets. addMessages and addMessage add into a room's set,
 * peekMessages tells an unknown room (null) apart from an empty one, copyMessages hands out a
 * detached set, and removeUndone uses a bing undo event to drop the replies it names. The @After
 * clear resets the shared instance.
 */
package com.velbevan.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * PostMessageSetCache keeps the messages of each bing room, and a bing undo event takes the
 * replies it names out of the room's set.
 */
@RunWith(RobolectricTestRunner.class)
public class PostMessageSetCacheTest {

    /**
     * Only the delivery id is set; the undo event later finds the message by that id.
     */
    private static ChatPostMessage message(String deliveryId) {
        CalendarTextMessage message = new CalendarTextMessage();
        message.deliveryId = deliveryId;
        return message;
    }

    @After
    public void clearCache() {
        PostMessageSetCache.getInstance().clear();
    }

    @Test
    public void keepsMessagesPerKeyAndRemovesUndoneReplies() {
        PostMessageSetCache cache = PostMessageSetCache.getInstance();
        // peekMessages gives null for an unknown room, while getMessages on an unknown room ("b2"
        // below) gives an empty set.
        assertNull(cache.peekMessages("b1"));
        ChatPostMessage first = message("m1");
        cache.addMessages("b1", new HashSet<>(Arrays.asList(first, message("m2"))));
        // "first" is already in the set, so the room holds m1, m2 and m3: three entries.
        cache.addMessage("b1", first);
        cache.addMessage("b1", message("m3"));
        assertEquals(3, cache.getMessages("b1").size());

        // Clearing the copy leaves the cached set at three, so the copy is detached from the
        // cache.
        Set<ChatPostMessage> copy = cache.copyMessages("b1");
        copy.clear();
        assertEquals(3, cache.getMessages("b1").size());

        // The undo is built for room "b1" and names reply "m2". removeUndone takes only that reply
        // out, leaving m1 and m3.
        BingUndoEventMessage undo = BingUndoEventMessage.newUndoEventMessage(RuntimeEnvironment.getApplication(), "b1", "d1", "m2");
        assertTrue(undo.isMsgUndo("m2"));
        cache.removeUndone(undo);
        assertEquals(2, cache.getMessages("b1").size());
        assertTrue(cache.getMessages("b1").contains(first));
        assertTrue(cache.getMessages("b2").isEmpty());
    }
}
