/*
 * Shows short toasts with the application context from CommonSdk, either directly on the main
 * thread or by posting there. Empty text or a missing context is ignored. showToast, showWarning
 * and showSuccess all do the same as show.
 */
package com.talnolin.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnolin.common.CommonSdk;

/** Short toasts over the application set up in CommonSdk, shown on the main thread. */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        if (TextUtils.isEmpty(text) || CommonSdk.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(CommonSdk.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The context is read again when the post runs, not when it is queued.
            MAIN.post(() -> Toast.makeText(CommonSdk.getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showWarning(String text) {
        show(text);
    }

    public static void showSuccess(String text) {
        show(text);
    }
}
