package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/**
 * The receipt cached for a session in the signed-in user's preferences: the time of the newest
 * receipt known for it. A message of the session sent at or before that time counts as receipted
 * without asking the database.
 */
public class ReceiptCacheHelper {

    /** A session's cached receipt. */
    public static class CachedReceipt {
        private final long timestamp;

        public CachedReceipt(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    public static class ReceiptCache {

        private static final BaseStore STORE = new BaseStore();

        static String key(String sessionId) {
            return "SP_KEY_CACHED_RECEIPT_" + sessionId;
        }

        /** The session's cached receipt; null when none is cached. */
        public static CachedReceipt getCachedReceipt(Context context, String sessionId) {
            long timestamp = SharedPrefUtils.getLong(context, STORE.getSpName(context), key(sessionId), -1L);
            return -1L == timestamp ? null : new CachedReceipt(timestamp);
        }
    }
}
