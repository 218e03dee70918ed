/*
 * Every flag goes through one private getter and setter pair over SharedPrefUtils, keyed by a
 * plain string literal that each public accessor passes in. Reads are not cached, so each call
 * reads the preference again. The theme switch has no key of its own and reads the dev-kit flag.
 * DevConfig combines the flags into a single dev-mode answer.
 */
package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/**
 * The developer switches of the dev settings screen, kept in the "SP_DEV_SETTINGS" preferences.
 * All are off until switched on there.
 */
public class DevSettingsStore {

    /**
     * Public so other code can open the same preferences file; renaming it would leave every
     * switch already stored under the old name unread.
     */
    public static final String SP_NAME = "SP_DEV_SETTINGS";

    /**
     * The default false is what makes a key that was never written read as off; a key string typed
     * differently from its setter's also reads false instead of failing.
     */
    private static boolean get(Context context, String key) {
        return SharedPrefUtils.getBoolean(context, SP_NAME, key, false);
    }

    private static void set(Context context, String key, boolean enabled) {
        SharedPrefUtils.putBoolean(context, SP_NAME, key, enabled);
    }

    /**
     * The getter and setter of each pair must pass the identical key literal, since nothing shared
     * ties the two together.
     */
    public static boolean isLeakCanaryEnabled(Context context) {
        return get(context, "LEAK_CANARY");
    }

    public static void setLeakCanaryEnabled(Context context, boolean enabled) {
        set(context, "LEAK_CANARY", enabled);
    }

    public static boolean isDoraemonKitEnabled(Context context) {
        return get(context, "DORAEMON_KIT");
    }

    public static void setDoraemonKitEnabled(Context context, boolean enabled) {
        set(context, "DORAEMON_KIT", enabled);
    }

    public static boolean isWangsuSceEnabled(Context context) {
        return get(context, "WANGSU_SCE");
    }

    public static void setWangsuSceEnabled(Context context, boolean enabled) {
        set(context, "WANGSU_SCE", enabled);
    }

    public static boolean isOfflineMessagesOnSessionStrategyEnabled(Context context) {
        return get(context, "OFFLINE_MESSAGES_ON_SESSION");
    }

    public static void setOfflineMessagesOnSessionStrategyEnabled(Context context, boolean enabled) {
        set(context, "OFFLINE_MESSAGES_ON_SESSION", enabled);
    }

    /** The theme switch of the dev kit; it shows with the dev kit. */
    public static boolean isThemeSwitchEnabled(Context context) {
        return isDoraemonKitEnabled(context);
    }

    public static boolean isSpeedUpEnabled(Context context) {
        return get(context, "SPEED_UP");
    }

    public static class DevConfig {
        /** Dev mode is on while any developer switch is on. */
        public static boolean isDevModeEnabled(Context context) {
            // Short-circuits at the first flag that is on, so with LEAK_CANARY set the other four
            // reads are skipped; the theme switch needs no term because it reads the same flag as
            // the dev kit.
            return isLeakCanaryEnabled(context) || isDoraemonKitEnabled(context) || isWangsuSceEnabled(context)
                    || isOfflineMessagesOnSessionStrategyEnabled(context) || isSpeedUpEnabled(context);
        }
    }
}
