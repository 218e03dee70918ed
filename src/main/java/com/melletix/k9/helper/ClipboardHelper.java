/*
 * Picks one clipboard implementation by platform level and keeps it as a process-wide singleton;
 * callers get it through getInstance and then call copyToClipboard.
 */
package com.melletix.k9.helper;

import android.content.Context;

@SuppressWarnings("deprecation")
public abstract class ClipboardHelper {

    private static ClipboardHelper instance;

    protected Context context;

    protected ClipboardHelper(Context context) {
        this.context = context;
    }

    public static ClipboardHelper getInstance(Context context) {
        // Stores the application context so the singleton never holds on to an activity; context
        // arguments after the first call are ignored because the instance already exists.
        context = context.getApplicationContext();
        if (instance == null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                instance = new LegacyClipboardHelper(context);
            } else {
                instance = new HoneycombClipboardHelper(context);
            }
        }
        return instance;
    }

    public abstract void copyToClipboard(String label, String text);

}
