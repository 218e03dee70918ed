/*
 * Entry point for app language handling. init stores the Application, registers the system locale
 * watcher and sets the default locale. It must run before getSavedLocale or updateResources, which
 * read that stored Application. setLocale saves a chosen locale, pushes it into the caller's and
 * the application's resources, and notifies the single registered listener. wrapContext and
 * updateResources bring a context or resources in line with the saved locale.
 */
package com.talnolin.cloundlink.modulev2.utils.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public final class LocaleManager {

    private static Application application;
    private static LocaleListener listener;

    public static Context wrapContext(Context context) {
        // Returns the same context when its locale already matches the saved one, otherwise a
        // localized copy; a context in en_US with fr_FR saved yields a new fr_FR context.
        if (LocaleCompat.getContextLocale(context).equals(LanguagePrefs.getSavedLocale(context))) {
            return context;
        } else {
            return LocaleCompat.createLocalizedContext(context, LanguagePrefs.getSavedLocale(context));
        }
    }

    public static boolean isSameLanguage(Locale lhs, Locale rhs) {
        // Compares only language codes, so en_US and en_GB count as the same.
        return lhs.getLanguage().equals(rhs.getLanguage());
    }

    public static Locale getSavedLocale() {
        return LanguagePrefs.getSavedLocale(application);
    }

    static Application getApplication() {
        return application;
    }

    static LocaleListener getListener() {
        return listener;
    }

    public static Locale getSystemLocale() {
        return SystemLocaleWatcher.getSystemLocale();
    }

    public static void init(Application app) {
        init(app, true);
    }

    public static void init(Application app, boolean installHook) {
        application = app;
        SystemLocaleWatcher.register(app);
        LocaleCompat.setDefaultLocale(app);
        if (installHook) {
            LocaleActivityHook.install(app);
        }
    }

    public static boolean setLocale(Context context, Locale newLocale) {
        // The locale is saved even when nothing changes. The change test compares against the
        // context's current locale, not the previously saved one.
        LanguagePrefs.saveLanguage(context, newLocale);

        boolean isChanged = !LocaleCompat.getContextLocale(context).equals(newLocale);
        if (!isChanged) {
            return false;
        }

        Locale oldLocale = LocaleCompat.getContextLocale(context);
        LocaleCompat.updateResourcesLocale(context.getResources(), newLocale);
        // When the caller passes a context other than the application, the application's resources
        // are updated too, so app-wide lookups follow the new locale.
        if (context != application) {
            LocaleCompat.updateResourcesLocale(application.getResources(), newLocale);
        }
        LocaleCompat.setDefaultLocale(context);

        LocaleListener listener = getListener();
        if (listener != null) {
            listener.onAppLocaleChanged(oldLocale, newLocale);
        }

        return true;
    }

    public static void setListener(LocaleListener listener) {
        LocaleManager.listener = listener;
    }

    public static void refreshResources(Context context) {
        updateResources(context.getResources());
    }

    public static void updateResources(Resources resources) {
        if (resources == null) {
            return;
        }

        // Resources already on the saved locale are left untouched.
        boolean isChanged = !LocaleCompat.getConfigLocale(resources.getConfiguration()).equals(getSavedLocale());
        if (!isChanged) {
            return;
        }

        LocaleCompat.updateResourcesLocale(resources, getSavedLocale());
    }
}
