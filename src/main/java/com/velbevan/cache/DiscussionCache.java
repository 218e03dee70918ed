/*
 * Holds Discussion objects in an LRU cache keyed by discussion id, with maxSize / 10 entries.
 */
package com.velbevan.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

public class DiscussionCache extends BaseCache {

    private static DiscussionCache instance = new DiscussionCache();

    private LruCache<String, Discussion> discussionCache;

    private DiscussionCache() {
        discussionCache = new LruCache(maxSize / 10);
    }

    public static DiscussionCache getInstance() {
        return instance;
    }

    public Discussion getDiscussion(String discussionId) {
        return discussionCache.get(discussionId);
    }

    public void removeDiscussion(String discussionId) {
        discussionCache.remove(discussionId);
    }

    public void putDiscussion(String discussionId, Discussion discussion) {
        // Filtering here keeps a null key or value away from LruCache.put, which throws on either.
        if (TextUtils.isEmpty(discussionId) || null == discussion) {
            return;
        }

        discussionCache.put(discussionId, discussion);

    }




}
