/*
 * Callback that receives the previous and new locale, one method for a device-level change and one
 * for an in-app change.
 */
package com.talnolin.cloundlink.modulev2.utils.language;

import java.util.Locale;

public interface LocaleListener {

    void onSystemLocaleChanged(Locale oldLocale, Locale newLocale);

    void onAppLocaleChanged(Locale oldLocale, Locale newLocale);
}
