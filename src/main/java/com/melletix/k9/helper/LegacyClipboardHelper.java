/*
 * Copies text with the older text clipboard service, which is chosen for platforms before
 * Honeycomb.
 */
package com.melletix.k9.helper;

import android.content.Context;

@SuppressWarnings("deprecation")
public class LegacyClipboardHelper extends ClipboardHelper {

    public LegacyClipboardHelper(Context context) {
        super(context);
    }

    @Override
    public void copyToClipboard(String label, String text) {
        android.text.ClipboardManager clipboardManager =
                (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This clipboard has no label support, so the label argument is dropped.
        clipboardManager.setText(text);
    }

}
