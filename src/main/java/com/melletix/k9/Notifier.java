/*
 * Shows toasts: plain messages and selected addresses stay briefly, while errors stay longer.
 */
package com.melletix.k9;

import android.content.Context;
import android.widget.Toast;

/** Short messages for the user. */
public class Notifier {
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The selected address is shown as a plain short message.
     */
    public static void notifyAddressSelected(Context context, String address) {
        showMessage(context, address);
    }
}
