package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mail settings of this device: background sync and its time range, calendar sync, and how new
 * mail is told (notification, notice, sound, vibration, voice, shake). Every switch is on until
 * the user turns it off; the time range is empty until chosen.
 */
public class EmailSyncPreferences {

    private static final String PREFS = "email_sync_preferences";

    private static final EmailSyncPreferences INSTANCE = new EmailSyncPreferences();

    public static EmailSyncPreferences getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    private static void set(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean isNotifyEnabled(Context context) {
        return get(context, "notify");
    }

    public boolean isSoundEnabled(Context context) {
        return get(context, "sound");
    }

    public boolean isVibrateEnabled(Context context) {
        return get(context, "vibrate");
    }

    public boolean isNoticeEnabled(Context context) {
        return get(context, "notice");
    }

    public void setNoticeEnabled(Context context, boolean enabled) {
        set(context, "notice", enabled);
    }

    public boolean isVoiceEnabled(Context context) {
        return get(context, "voice");
    }

    public void setVoiceEnabled(Context context, boolean enabled) {
        set(context, "voice", enabled);
    }

    public boolean isShakeEnabled(Context context) {
        return get(context, "shake");
    }

    public void setShakeEnabled(Context context, boolean enabled) {
        set(context, "shake", enabled);
    }

    public boolean isBackgroundSyncEnabled(Context context) {
        return get(context, "background_sync");
    }

    public void setBackgroundSyncEnabled(Context context, boolean enabled) {
        set(context, "background_sync", enabled);
    }

    public boolean isCalendarSyncEnabled(Context context) {
        return get(context, "calendar_sync");
    }

    public void setCalendarSyncEnabled(Context context, boolean enabled) {
        set(context, "calendar_sync", enabled);
    }

    /** The days back that background sync fetches, as chosen. */
    public String getSyncTimeRange(Context context) {
        return prefs(context).getString("sync_time_range", "");
    }

    public void setSyncTimeRange(Context context, String days) {
        prefs(context).edit().putString("sync_time_range", days).apply();
    }
}
