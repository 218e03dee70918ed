/*
 * Tracks the device locale through application configuration callbacks and puts the app's
 * resources back on the saved locale after every configuration change.
 */
package com.talnolin.cloundlink.modulev2.utils.language;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

final class SystemLocaleWatcher implements ComponentCallbacks {

    /**
     * Taken from the system resources at class load, and afterwards changed only in
     * onConfigurationChanged.
     */
    private static volatile Locale systemLocale
            = LocaleCompat.getConfigLocale(Resources.getSystem().getConfiguration());

    static Locale getSystemLocale() {
        return systemLocale;
    }

    static void register(Application app) {
        app.registerComponentCallbacks(new SystemLocaleWatcher());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Locale newLocale = LocaleCompat.getConfigLocale(newConfig);
        Locale oldLocale = systemLocale;

        // A configuration change can carry the system locale into the app's resources, so the
        // saved locale is reapplied on every call.
        LocaleCompat.applySavedLocale(LocaleManager.getApplication(), newConfig);

        if (!newLocale.equals(oldLocale)) {
            // Updated before clearSavedLanguage, which copies getSystemLocale into the cache, so
            // with no saved language the cache gets the new device locale. That locale is then
            // applied again below.
            systemLocale = newLocale;

            if (LanguagePrefs.hasNoSavedLanguage(LocaleManager.getApplication()))
                LanguagePrefs.clearSavedLanguage(LocaleManager.getApplication());

            LocaleCompat.applySavedLocale(LocaleManager.getApplication(), newConfig);

            LocaleListener listener = LocaleManager.getListener();
            if (listener != null) {
                listener.onSystemLocaleChanged(oldLocale, newLocale);
            }
        }
    }

    @Override
    public void onLowMemory() {
    }
}
