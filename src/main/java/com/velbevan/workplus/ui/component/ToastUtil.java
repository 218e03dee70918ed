/*
 * Shows app toasts in two ways. showToast(int) and showToastById send the text as a local
 * broadcast, while the other methods inflate a toast layout and show a centred custom Toast
 * directly. mCurrentToast and mShow are static state shared by all callers: each new toast cancels
 * the previous one, and showToastMessage skips text equal to the tag of the toast still showing. A
 * Handler timer cancels each shown toast after its duration.
 */
package com.velbevan.workplus.ui.component;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

public class ToastUtil {

    /**
     * True from show until the timer cancels that toast. Together with the view tag, it drops
     * repeated text.
     */
    private static boolean mShow = false;

    private static Toast mCurrentToast;

    public static void showToast(int toastId) {
        showToastById(toastId);
    }

    public static void showToast(String text) {
        showToastMessage(text);
    }

    public static void showToastById(int toastId) {
        String text = BasicApplication.getResourceString(toastId);
        sendToastBroadcast(text);
    }

    /**
     * Nothing appears here unless some receiver registered for ACTION_SHOW_TOAST displays it.
     */
    public static void sendToastBroadcast(String toast) {
        Intent broadCastIntent = new Intent(ErrorCodes.ACTION_SHOW_TOAST);
        broadCastIntent.putExtra(ErrorCodes.EXTRA_TOAST_TEXT, toast);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(broadCastIntent);
    }

    private static void setToastText(String text, View view, int viewWidth){
        TextView tv = view.findViewById(R.id.toast_desc);
        tv.setText(text);
    }

    /**
     * No tag is set, so a later showToastMessage with the same text is not treated as a duplicate.
     */
    public static void showLongToast(String text) {
        View toastView = View.inflate(AppContextHolder.getContext(),  R.layout.toast, null);
        setToastText(text, toastView, -1);
        displayToast(toastView, Toast.LENGTH_LONG);
    }

    public static void showToastFormatted(int toastId, Object... args) {
        String text = BasicApplication.getResourceString(toastId, args);
        showToastMessage(text);
    }

    private static void scheduleToast(int duration) {

        // LENGTH_SHORT and other positive values show 2000 ms, LENGTH_LONG 3500 ms, negative values nothing
        if (duration == Toast.LENGTH_SHORT) {
            duration = 2000;
        } else if (duration == Toast.LENGTH_LONG) {
            duration = 3500;
        } else if (duration > 0) {
            duration = 2000;
        }

        if (duration > 0) {
            mCurrentToast.show();
            mShow = true;
            final Toast shownToast = mCurrentToast;
            // new Handler() binds to the calling thread's Looper, so these methods must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(() -> {
                // Only the toast shown above is cancelled; a newer toast keeps its own timer.
                if (mCurrentToast != null && mCurrentToast == shownToast) {
                    // Tag and flag are reset so the same text is no longer treated as a duplicate.
                    mCurrentToast.getView().setTag("");
                    mCurrentToast.cancel();
                    mShow = false;
                }

            }, duration);
        }
    }

    private static void displayToast(View layout, int duration) {
        showToastInternal(layout, duration);
    }

    public static void showToastMessage(String text) {
        try {
            View toastView = View.inflate(AppContextHolder.getContext(),  R.layout.toast, null);
            // With two calls of "Saved" within 2000 ms, only the first shows, because its view is
            // tagged "Saved" and mShow is still true.
            if (mCurrentToast != null && mShow) {
                if (text != null && text.equals(mCurrentToast.getView().getTag())) {
                    return;
                }
            }

            toastView.setTag(text);
            setToastText(text, toastView, -1);
            displayToast(toastView, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToastInternal(View view, int duration) {
        if (mCurrentToast != null) {
            mCurrentToast.cancel();
        }
        // A fresh Toast is made for each call. The old one was cancelled above, so only one is on
        // screen.
        mCurrentToast = new Toast(AppContextHolder.getContext());
        mCurrentToast.setGravity(Gravity.CENTER, 0, 0);
        mCurrentToast.setView(view);
        scheduleToast(duration);
    }

    public static void showToastWithDuration(String text, int duration)  {
        View toastView = View.inflate(AppContextHolder.getContext(),  R.layout.toast, null);
        // Tagging lets a later showToastMessage with the same text be skipped while this toast
        // shows.
        toastView.setTag(text);
        setToastText(text, toastView, -1);
        displayToast(toastView, duration);
    }

    public static void showShortToast(String text) {
        showToastMessage(text);
    }
}
