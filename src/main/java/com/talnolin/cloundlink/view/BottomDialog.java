package com.talnolin.cloundlink.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.talnolin.cloundlink.R;

/** A dialog at the bottom of the screen, as wide as it; its caller sets the content. */
public class BottomDialog extends Dialog {
    public BottomDialog(Context context) {
        super(context, R.style.CloudDialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
