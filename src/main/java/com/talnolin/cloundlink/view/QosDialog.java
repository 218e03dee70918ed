/*
 * Wraps a plain Dialog holding a scrollable text view, and forwards show, dismiss, isShowing and
 * the dismiss listener to it. updateQosData replaces the whole text on each call with one "key:
 * value" line per entry.
 */
package com.talnolin.cloundlink.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnolin.cloundlink.R;

import java.util.Map;
import java.util.TreeMap;

/** The call's quality figures (the QoS controller's keyed values), one line each. */
public class QosDialog {

    /** Told when the dialog closes, by the user or by dismiss. */
    public interface OnDismiss {
        void onDismiss();
    }

    private final Dialog dialog;
    private final TextView text;

    public QosDialog(Context context, boolean isVideoCall, boolean isVideoConference) {
        dialog = new Dialog(context, R.style.CloudDialog);
        ScrollView scroll = new ScrollView(context);
        text = new TextView(context);
        scroll.addView(text);
        dialog.setContentView(scroll);
    }

    public void setOnDismissListener(OnDismiss listener) {
        // Only one listener is kept; a second call replaces the first.
        dialog.setOnDismissListener(d -> listener.onDismiss());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void updateQosData(Map<String, Object> data, boolean isVideoCall) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural string order, e.g. "bitrate" before "delay". It
        // throws on a null key, and a null value prints as "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(data).entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        text.setText(sb.toString());
    }
}
