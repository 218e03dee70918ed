/*
 * Copies text to the clipboard through the ClipData-based clipboard service and keeps the label
 * with the clip.
 */
package com.melletix.k9.helper;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneycombClipboardHelper extends ClipboardHelper {

    public HoneycombClipboardHelper(Context context) {
        super(context);
    }

    @Override
    public void copyToClipboard(String label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The label becomes the clip's description, and the text becomes its single plain-text
        // item.
        ClipData clipData = ClipData.newPlainText(label, text);
        clipboardManager.setPrimaryClip(clipData);

    }
}
