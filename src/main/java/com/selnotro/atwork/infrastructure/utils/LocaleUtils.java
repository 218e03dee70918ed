package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.selnotro.atwork.infrastructure.shared.AppSettings;

import java.util.Locale;

/**
 * Maps the language chosen in the settings (0 the system's, 1 simplified Chinese, 2 English,
 * 3 traditional Chinese) to a locale, and applies it to a context.
 */
public class LocaleUtils {

    /** The language helpers, under the name some callers use. */
    public static class LocaleUtil {
        public static String getLanguage(Context context) {
            return com.selnotro.atwork.infrastructure.utils.LocaleUtil.getLanguage(context);
        }

        public static boolean isChinese(Context context) {
            return com.selnotro.atwork.infrastructure.utils.LocaleUtil.isChinese(context);
        }

        public static boolean isChineseLocale(Context context) {
            return isChinese(context);
        }
    }

    public static Locale getSelectedLocale(Context context) {
        switch (AppSettings.getSelectedLanguage(context)) {
            case 0:
                return Locale.SIMPLIFIED_CHINESE;
            case 1:
                return Locale.TRADITIONAL_CHINESE;
            case 2:
                return Locale.ENGLISH;
            default:
                return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
    }

    public static Locale getLocale(Context context) {
        return getSelectedLocale(context);
    }

    /** Shows the context's resources in the locale from now on. */
    public static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
