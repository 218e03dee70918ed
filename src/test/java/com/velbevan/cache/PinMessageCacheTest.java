/*
 * Checks the per-chat pin cache. A pin is looked up and removed by chat id plus message id.
 * addPins merges into what is there, dropping a pin already held and ordering by pinTime, newest
 * first, while putPins replaces the chat's pins outright. The @After clear resets the shared
 * instance.
 */
package com.velbevan.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * PinMessageCache holds each chat's pinned messages: added pins merge in newest first, and a pin
 * is found and taken back by its message id.
 */
@RunWith(RobolectricTestRunner.class)
public class PinMessageCacheTest {

    /**
     * All pins belong to chat "c1"; only the message id and pin time vary.
     */
    private static PinMessageData pin(String messageId, long pinTime) {
        PinMessageData pin = new PinMessageData();
        pin.chatId = "c1";
        pin.messageId = messageId;
        pin.pinTime = pinTime;
        return pin;
    }

    @After
    public void clearCache() {
        PinMessageCache.getInstance().clear();
    }

    @Test
    public void mergesPinsNewestFirstAndTakesThemBack() {
        PinMessageCache cache = PinMessageCache.getInstance();
        // A chat that was never cached gives null.
        assertNull(cache.getPin("c1", "m1"));
        PinMessageData first = pin("m1", 5);
        cache.addPins("c1", new ArrayList<>(Collections.singletonList(first)));
        // "first" is sent again, yet the chat ends with three pins. They are ordered by pinTime:
        // m2 (9), m3 (7), m1 (5).
        cache.addPins("c1", Arrays.asList(pin("m2", 9), first, pin("m3", 7)));

        List<PinMessageData> pins = cache.getPins("c1");
        assertEquals(Arrays.asList("m2", "m3", "m1"), Arrays.asList(pins.get(0).messageId, pins.get(1).messageId, pins.get(2).messageId));
        assertEquals(7, cache.getPin("c1", "m3").pinTime);

        // Removing from "c2", which holds no pins, is a no-op and does not throw.
        cache.removePin("c1", "m3");
        cache.removePin("c2", "m3");
        assertNull(cache.getPin("c1", "m3"));
        assertEquals(2, cache.getPins("c1").size());

        // An empty list replaces the chat's pins, so m1 is gone as well.
        cache.putPins("c1", new ArrayList<>());
        assertNull(cache.getPin("c1", "m1"));
    }
}
