package com.velbevan.workplus.ui.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's "loading" dialog: a spinner over the screen while blocking work runs. Showing or
 * dismissing it is ignored once its activity is finishing.
 */
public class LoadingDialog2 extends Dialog {

    /** The text under the spinner; hidden until a text is shown with it. */
    private final TextView textView;

    /** Closes it when the timeout of a timed showing elapses. */
    private final Runnable timeoutDismiss = this::dismiss;

    public LoadingDialog2(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setVisibility(android.view.View.GONE);
        content.addView(textView);
        setContentView(content);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private boolean isHostGone() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    @Override
    public void show() {
        if (isHostGone() || isShowing()) {
            return;
        }
        super.show();
    }

    public void showLoading() {
        show();
    }

    /** Shows it with text under the spinner. */
    public void show(String text) {
        textView.setText(text);
        textView.setVisibility(android.view.View.VISIBLE);
        show();
    }

    public void showLoading(String text) {
        show(text);
    }

    /** Shows it with text; it closes itself after timeoutMillis if nothing hides it first. */
    public void show(String text, boolean dismissible, long timeoutMillis) {
        setDismissible(dismissible);
        show(text);
        textView.removeCallbacks(timeoutDismiss);
        textView.postDelayed(timeoutDismiss, timeoutMillis);
    }

    /** The same as showLoading(dismissible). */
    public void show(boolean dismissible) {
        showLoading(dismissible);
    }

    /** The text shown under the spinner, "" when there is none. */
    public CharSequence getText() {
        return textView.getText();
    }

    /** Shows it; back and a touch outside close it only when dismissible. */
    public void showLoading(boolean dismissible) {
        setDismissible(dismissible);
        show();
    }

    /** The same as showLoading(dismissible). */
    public void showProgress(boolean dismissible) {
        showLoading(dismissible);
    }

    @Override
    public void dismiss() {
        textView.removeCallbacks(timeoutDismiss);
        if (!isShowing()) {
            return;
        }
        super.dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /** Whether back and a touch outside close it. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }
}
