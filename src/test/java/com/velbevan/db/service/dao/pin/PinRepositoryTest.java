/*
 * Runs one ordered scenario against the PinRepository singleton. Three pins are written first, and
 * each later check depends on the state the earlier steps left behind. The two static helpers
 * build pins and reduce result lists to message ids, so ordering can be compared as plain lists.
 */
package com.velbevan.db.service.dao.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pins kept a chat and message each: saved, listed newest first, searched, replaced and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PinRepositoryTest {

    private static PinMessageData pin(String chatId, String msgId, long time, String text) {
        PinMessageData pin = new PinMessageData();
        pin.chatId = chatId;
        pin.msgId = msgId;
        pin.pinTime = time;
        pin.searchableText = text;
        return pin;
    }

    private static List<String> msgIds(List<PinMessageData> pins) {
        List<String> ids = new ArrayList<>();
        for (PinMessageData pin : pins) {
            ids.add(pin.msgId);
        }
        return ids;
    }

    @Test
    public void pins_areSavedListedSearchedReplacedAndDeleted() {
        PinRepository repository = PinRepository.getInstance();
        // Both chats hold a message with id m1, so the later checks show that the chat id is part
        // of each pin's key.
        repository.saveAll(Arrays.asList(pin("c1", "m1", 10, "lunch plan"), pin("c1", "m2", 20, "report"), pin("c2", "m1", 30, "lunch")));

        assertEquals(Arrays.asList("m2", "m1"), msgIds(repository.queryAllPinListByChatId("c1")));
        assertEquals(Collections.singletonList("m1"), msgIds(repository.queryBySearch("c1", "lunch")));
        assertTrue(repository.save(pin("c1", "m1", 40, "dinner plan")));
        assertEquals("dinner plan", repository.queryPin("c1", "m1").searchableText);
        // Re-saving c1/m1 with time 40 replaces its row and moves it ahead of m2, which has time
        // 20. The newest-first order therefore flips from m2, m1 to m1, m2.
        assertEquals(Arrays.asList("m1", "m2"), msgIds(repository.queryAllPinListByChatId("c1")));

        assertTrue(repository.deletePin("c1", "m1"));
        assertNull(repository.queryPin("c1", "m1"));
        // The second delete of the same pin finds nothing and returns false, while c2's m1 is left
        // untouched.
        assertFalse(repository.deletePin("c1", "m1"));
        assertEquals("lunch", repository.queryPin("c2", "m1").searchableText);
    }
}
