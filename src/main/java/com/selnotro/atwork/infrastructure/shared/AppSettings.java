package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in the app's preferences.
 */
public class AppSettings {

    private static final String SP_NAME = "app_settings";
    private static final String KEY_TEXT_SIZE_INDEX = "text_size_index";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The text size level the user chose (the index saved by saveTextSizeIndex), 0 when none. */
    public static int getFontSizeLevel(Context context) {
        return sp(context).getInt(KEY_TEXT_SIZE_INDEX, 0);
    }

    public static void saveTextSizeIndex(Context context, int index) {
        sp(context).edit().putInt(KEY_TEXT_SIZE_INDEX, index).apply();
    }

    private static final String KEY_TYPE_SIZE = "type_size";

    /**
     * The text size the user chose on the text size screen: 1 standard, 6 large. Screens read it
     * as the custom mode.
     */
    public static int getTypeSize(Context context) {
        return sp(context).getInt(KEY_TYPE_SIZE, 1);
    }

    public static void setTypeSize(Context context, int typeSize) {
        sp(context).edit().putInt(KEY_TYPE_SIZE, typeSize).apply();
    }

    public static int getCustomMode(Context context) {
        return getTypeSize(context);
    }
}
