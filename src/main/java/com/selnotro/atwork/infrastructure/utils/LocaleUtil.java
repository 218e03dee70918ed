package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.util.Locale;

/** The language the app shows: the one chosen in the settings, else the system's. */
public class LocaleUtil {

    public static Locale getCurrentLocale(Context context) {
        return LocaleUtils.getSelectedLocale(context);
    }

    /** The language code, such as "zh" or "en". */
    public static String getLanguage(Context context) {
        return getCurrentLocale(context).getLanguage();
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(getLanguage(context));
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }
}
