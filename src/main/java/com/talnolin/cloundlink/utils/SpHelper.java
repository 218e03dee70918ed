/*
 * Stores and reads single values in the app's private "S_P" preferences file, picking the typed
 * setter or getter from the runtime type of the value or the default. Writes go through
 * EditorCompat, which uses apply when reflection finds it and commit otherwise.
 */
package com.talnolin.cloundlink.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnolin.cloundlink.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences Helper
 */
public class SpHelper {

    /**
     * Read once when the class loads, so App.getContext must already return a context by the first
     * use.
     */
    static Context appContext = App.getContext();

    public static void putPref(String key, Object value) {
        SharedPreferences preferences = appContext.getSharedPreferences("S_P", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text and reads back only through a String
            // default.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    public static Object getPref(String key, Object defValue) {
        SharedPreferences preferences = appContext.getSharedPreferences("S_P", Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return preferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else {
            // With a null or unsupported default, no lookup happens and null is returned even when
            // the key exists.
            return null;
        }
    }

    /**
     * SharedPreferences.Editor compatibility library
     */
    private static class EditorCompat {
        /**
         * Looked up once when EditorCompat loads; null means apply was not found.
         */
        private static final Method applyMethod = lookupApplyMethod();

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates memory at once and writes to disk in the background. If the
                    // reflective call throws, control falls through to commit, which writes
                    // synchronously.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused) {
            }
            editor.commit();
        }

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }
    }
}
