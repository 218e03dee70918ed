package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for LoadingDialog (com.xiasuhuei321, which no registry serves) under the shortened names of the app's
 * copy: a spinner with a message (p), n sets whether back cancels it, v shows it and f closes it.
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView message;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ProgressBar(context));
        message = new TextView(context);
        row.addView(message);
        dialog.setContentView(row);
    }

    public LoadingDialog p(String text) {
        message.setText(text);
        return this;
    }

    public LoadingDialog n(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void v() {
        dialog.show();
    }

    public void f() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
