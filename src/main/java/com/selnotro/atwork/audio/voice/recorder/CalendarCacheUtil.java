package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.velbevan.cache.UserCache;

/**
 * Keeps the cached copies of users in step with what was stored or removed.
 */
public class CalendarCacheUtil {

    /** The user's cached copy becomes this one. */
    public static void updateCache(Context context, User user) {
        UserCache.getInstance().putUser(user, "id");
    }

    /** The user's cached copy is dropped, so the next lookup reads the database or the server. */
    public static void removeByUserId(Context context, String userId) {
        UserCache.getInstance().removeUser(userId);
    }
}
