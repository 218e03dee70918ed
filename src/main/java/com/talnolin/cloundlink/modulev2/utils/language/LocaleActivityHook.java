/*
 * Installs one application-wide lifecycle callback in which only the creation hook acts, reading
 * the saved locale and applying it to that activity's resources, while the other six hooks are
 * empty. install must run before the activities it should affect are created, since activities
 * already alive are not touched; calling it twice registers two callbacks.
 */
package com.talnolin.cloundlink.modulev2.utils.language;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Locale;

/** Gives each activity, as it is created, the locale that the user chose (LanguagePrefs). */
public class LocaleActivityHook {

    public static void install(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Locale locale = LanguagePrefs.getSavedLocale(activity);
                // A null locale means nothing is saved, so the activity keeps whatever locale its
                // resources already have.
                if (locale != null) {
                    LocaleCompat.updateResourcesLocale(activity.getResources(), locale);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
