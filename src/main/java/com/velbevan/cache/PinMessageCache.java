/*
 * Keeps a list of pinned messages per chat id. putPins stores the given list as is. addPins merges
 * new pins into a cached list without duplicates and sorts it by pinTime, newest first. Lists are
 * stored by reference, so the caller's list becomes the cached list and later changes to either
 * show in both.
 */
package com.velbevan.cache;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.utils.ListUtils;

import java.util.Collections;
import java.util.List;

public class PinMessageCache extends BaseCache {


    private static PinMessageCache instance = new PinMessageCache();

    /**
     * At the default size of one per entry, the capacity of maxSize / 10 counts chats.
     */
    private LruCache<String, List<PinMessageData>> pinCache;

    private PinMessageCache() {
        pinCache = new LruCache(maxSize / 10);
    }

    public static PinMessageCache getInstance() {
        return instance;
    }

    public void clear() {
        pinCache.evictAll();
    }

    public @Nullable PinMessageData getPin(String chatId, String messageId) {
        List<PinMessageData> pins = getPins(chatId);
        if (pins == null) return null;

        for (PinMessageData pinMessageData : pins) {
            // Only the first pin whose messageId equals the argument is returned.
            if (messageId.equals(pinMessageData.messageId)) {
                return pinMessageData;
            }
        }

        return null;
    }

    public List<PinMessageData> getPins(String chatId) {
        return pinCache.get(chatId);
    }

    public void removePin(String chatId, String messageId) {
        List<PinMessageData> pinMessageDataList = getPins(chatId);
        if (pinMessageDataList == null) return;

        // Only the first match is removed; the loop stops at once because continuing a for-each
        // after removing from the list it iterates throws ConcurrentModificationException on the
        // standard lists.
        for (PinMessageData pinMessageData : pinMessageDataList) {
            if (messageId.equals(pinMessageData.messageId)) {
                pinMessageDataList.remove(pinMessageData);
                pinCache.put(chatId, pinMessageDataList);
                break;
            }
        }
    }

    public void addPins(String chatId, List<PinMessageData> messages) {

        // With no cached pins, the given list is stored as passed and is not sorted.
        if (ListUtils.isEmpty(pinCache.get(chatId))) {
            pinCache.put(chatId, messages);
            return;
        }

        List<PinMessageData> localPins = pinCache.get(chatId);

        for (PinMessageData message : messages) {
            // Pins already present by equals are skipped, so the cached copy is kept.
            if (!localPins.contains(message)) {
                localPins.add(message);
            }
        }

        // Sorts newest pinTime first, e.g. pins at 5 and 9 end up as [9, 5].
        Collections.sort(localPins, (o1, o2) -> {
            if (o2.pinTime > o1.pinTime) return 1;
            if (o2.pinTime < o1.pinTime) return -1;
            return 0;
        });

        pinCache.put(chatId, localPins);
    }

    public void putPins(String chatId, List<PinMessageData> messages) {
        // Replaces any cached list for the chat without merging or sorting.
        pinCache.put(chatId, messages);
    }
}
