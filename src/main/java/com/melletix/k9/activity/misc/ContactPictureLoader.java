package com.melletix.k9.activity.misc;

import android.content.Context;

/** Loads contact pictures; a contact without one gets the fallback background color. */
public class ContactPictureLoader {
    private final Context context;
    private final int defaultBackgroundColor;

    public ContactPictureLoader(Context context, int defaultBackgroundColor) {
        this.context = context.getApplicationContext();
        this.defaultBackgroundColor = defaultBackgroundColor;
    }

    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }
}
