package com.selnotro.atwork.contact.personal;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the screens that show friends that the stored friends changed, by a local broadcast of
 * {@link #ACTION_FRIENDS_CHANGED}. The callers use four names for the same notice.
 */
public final class FriendCacheNotifier {

    public static final String ACTION_FRIENDS_CHANGED = "ACTION_FRIENDS_CHANGED";

    private FriendCacheNotifier() {
    }

    public static void notifyChanged(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FRIENDS_CHANGED));
    }

    public static void notifyFriendsChanged(Context context) {
        notifyChanged(context);
    }

    public static void notifyRefresh(Context context) {
        notifyChanged(context);
    }

    public static void notifyFriendCacheChanged(Context context) {
        notifyChanged(context);
    }
}
