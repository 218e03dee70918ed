/*
 * Holds MessageTags in an LRU cache keyed by user id, with maxSize / 10 entries, and supports
 * clearing everything at once.
 */
package com.velbevan.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.w6s.module.MessageTags;

import java.util.List;

public class MessageTagsCache extends BaseCache {

    private static String TAG = AppCache.class.getSimpleName();

    private static MessageTagsCache instance = new MessageTagsCache();

    private LruCache<String, MessageTags> tagCache;

    private MessageTagsCache() {
        tagCache = new LruCache(maxSize / 10);
    }

    public static MessageTagsCache getInstance() {
        return instance;
    }

    public MessageTags getTags(String userId) {
        // An empty id returns null without a lookup.
        if( TextUtils.isEmpty(userId) ) {
            return null;
        }
        return tagCache.get(userId);
    }

    public void clear() {
        tagCache.evictAll();
    }

    public void putTags(MessageTags messageTags) {

        if (null == messageTags) {
            return;
        }
        // The entry is keyed by the tags' own user id, so a later put for the same user replaces
        // it.
        tagCache.put(messageTags.getUserId(), messageTags);
    }

    public void putAllTags(List<MessageTags> tagList) {
        for (MessageTags tag : tagList) {
            // Null elements are skipped before putTags is called.
            if (null == tag) {
                continue;
            }

            putTags(tag);
        }
    }




}
