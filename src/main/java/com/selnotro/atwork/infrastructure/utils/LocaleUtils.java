package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app shows its texts in.
 */
public class LocaleUtils {

    public static class LocaleUtil {

        public static String getLanguage(Context context) {
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            return locale.getLanguage();
        }

        /** Simplified or traditional Chinese. */
        public static boolean isChinese(Context context) {
            return "zh".equals(getLanguage(context));
        }
    }
}
