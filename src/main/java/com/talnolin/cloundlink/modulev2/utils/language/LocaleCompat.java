/*
 * Version-aware helpers that read and write the locale on a Configuration and push it into
 * Resources. Android N and up uses LocaleList, JELLY_BEAN_MR1 and up uses setLocale, and older
 * versions use the locale field. LocaleManager and SystemLocaleWatcher call these to keep the
 * app's resources on the saved locale.
 */
package com.talnolin.cloundlink.modulev2.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

final class LocaleCompat {

    static Context createLocalizedContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        // Works on a copy, so the context's live configuration is not edited before
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        setConfigLocale(configuration, locale);

        Context newContext = context;
        // Below JELLY_BEAN_MR1 the original context is returned, and only the updateConfiguration
        // call below changes its locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newContext = context.createConfigurationContext(configuration);
        }

        // The original resources are updated as well, so the passed context follows the new locale
        // along with the returned one.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return newContext;
    }

    static Locale getContextLocale(Context context) {
        return getConfigLocale(context.getResources().getConfiguration());
    }

    static Locale getConfigLocale(Configuration configuration) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and up, only the first entry of the locale list is returned.
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }

    static void setDefaultLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Copies the context's current configuration locale into the JVM default, so it must
            // run after that configuration holds the wanted locale.
            LocaleList.setDefault(configuration.getLocales());
        } else {
            Locale.setDefault(configuration.locale);
        }
    }

    static void setConfigLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The new list holds only the given locale and replaces any others.
                configuration.setLocales(new LocaleList(locale));
            } else {
                configuration.setLocale(locale);
            }
        } else {
            configuration.locale = locale;
        }
    }

    static void applySavedLocale(Context context, Configuration configuration) {
        // Copied so that the caller's configuration, such as the one passed to
        // onConfigurationChanged, keeps its system locale.
        configuration = new Configuration(configuration);
        setConfigLocale(configuration, LanguagePrefs.getSavedLocale(context));

        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    static void updateResourcesLocale(Resources resources, Locale locale) {
        // Unlike applySavedLocale, this edits the resources' live configuration object in place
        // and then applies it.
        Configuration configuration = resources.getConfiguration();
        setConfigLocale(configuration, locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
