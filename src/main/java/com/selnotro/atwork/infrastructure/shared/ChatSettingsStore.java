package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/**
 * The signed-in user's chat settings kept on this device: the favorites' usage as the server last
 * told it, and the user's favorite choices.
 */
public class ChatSettingsStore extends BaseStore {

    private static final String KEY_FAVORITE_USED_SIZE = "favorite_used_size";
    private static final String KEY_FAVORITE_TOTAL = "favorite_total";
    private static final String KEY_FAVORITE_SYNC_TIME = "favorite_sync_time";
    private static final String KEY_FAVORITE_UNLIMITED = "favorite_unlimited";
    private static final String KEY_FAVORITE_EXPIRE_DISABLED = "favorite_expire_disabled";

    private static final ChatSettingsStore INSTANCE = new ChatSettingsStore();

    public static ChatSettingsStore getInstance() {
        return INSTANCE;
    }

    public void setFavoriteUsedSize(Context context, long usedSize) {
        SharedPrefUtils.putLong(context, getSpName(context), KEY_FAVORITE_USED_SIZE, usedSize);
    }

    /** The quota the user's favorites use, as setFavoriteUsedSize stored it. */
    public long getFavoriteUsedCount(Context context) {
        return SharedPrefUtils.getLong(context, getSpName(context), KEY_FAVORITE_USED_SIZE, 0);
    }

    public void setFavoriteTotal(Context context, long total) {
        SharedPrefUtils.putLong(context, getSpName(context), KEY_FAVORITE_TOTAL, total);
    }

    /** The time the favorites were last synced from; 0 loads them all. */
    public long getFavoriteSyncTime(Context context) {
        return SharedPrefUtils.getLong(context, getSpName(context), KEY_FAVORITE_SYNC_TIME, 0);
    }

    public boolean isFavoriteUnlimited(Context context) {
        return SharedPrefUtils.getBoolean(context, getSpName(context), KEY_FAVORITE_UNLIMITED, false);
    }

    public boolean isFavoriteExpireDisabled(Context context) {
        return SharedPrefUtils.getBoolean(context, getSpName(context), KEY_FAVORITE_EXPIRE_DISABLED, false);
    }
}
