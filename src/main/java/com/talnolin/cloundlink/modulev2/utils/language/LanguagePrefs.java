/*
 * Stores the user's chosen language and country in a private SharedPreferences file and keeps the
 * resolved Locale in a static volatile cache, so reads after the first skip preferences.
 * saveLanguage and clearSavedLanguage update the cache together with the stored keys.
 */
package com.talnolin.cloundlink.modulev2.utils.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

final class LanguagePrefs {

    private static volatile Locale cachedLocale;

    private static String PREF_NAME = "language_setting";

    static void clearSavedLanguage(Context context) {
        // The cache takes the current system locale at once, while the key removal is written
        // asynchronously by apply.
        cachedLocale = LocaleManager.getSystemLocale();
        getPrefs(context).edit().remove("key_language").remove("key_country").apply();
    }

    static Locale getSavedLocale(Context context) {
        if (cachedLocale == null) {
            String lang = getPrefs(context).getString("key_language", null);
            String country = getPrefs(context).getString("key_country", null);

            // With no saved language, the context's current locale is used and cached, so later
            // calls keep returning it until save or clear resets the cache.
            if (!TextUtils.isEmpty(lang)) {
                cachedLocale = new Locale(lang, country);
            } else {
                cachedLocale = LocaleCompat.getContextLocale(context);
            }
        }
        return cachedLocale;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasNoSavedLanguage(Context context) {
        String lang = getPrefs(context).getString("key_language", null);
        // A missing value and an empty value both count as no saved language.
        return lang == null || "".equals(lang);
    }

    static void saveLanguage(Context context, Locale locale) {
        cachedLocale = locale;

        getPrefs(context).edit()
                .putString("key_language", locale.getLanguage())
                .putString("key_country", locale.getCountry())
                .apply();
    }
}
