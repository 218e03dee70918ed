/*
 * Stores and reads single values in a named private SharedPreferences file, one call per value.
 * Each call looks the file up by name again, so callers need no handle, and each write commits its
 * own editor with apply(). A read with a key stored under another type throws ClassCastException
 * from SharedPreferences rather than returning the default.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes one value in a named SharedPreferences file.
 */
public class SharedPrefUtils {

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        return sp(context, spName).getString(key, defaultValue);
    }

    /** The stored text, null when there is none. */
    public static String getString(Context context, String spName, String key) {
        return getString(context, spName, key, null);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // apply() changes the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        return sp(context, spName).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return sp(context, spName).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        return sp(context, spName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        sp(context, spName).edit().putBoolean(key, value).apply();
    }

    /** A copy of the stored set, empty when none is stored. */
    public static Set<String> getStringSet(Context context, String spName, String key) {
        // Copying lets callers change the returned set without altering the set SharedPreferences
        // holds.
        return new HashSet<>(sp(context, spName).getStringSet(key, new HashSet<>()));
    }

    public static void putStringSet(Context context, String spName, String key, Set<String> value) {
        // Stores a copy, so changes the caller makes to its set later are not saved.
        sp(context, spName).edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public static void remove(Context context, String spName, String key) {
        sp(context, spName).edit().remove(key).apply();
    }

    public static void clear(Context context, String spName) {
        // Empties every key of this one file; other named files stay.
        sp(context, spName).edit().clear().apply();
    }
}
