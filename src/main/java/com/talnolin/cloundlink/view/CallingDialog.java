package com.talnolin.cloundlink.view;

import android.app.Dialog;
import android.content.Context;

import com.talnolin.cloundlink.R;

/** The outgoing call's waiting dialog; its caller sets the content (start_call) and the hang-up button. */
public class CallingDialog extends Dialog {
    public CallingDialog(Context context) {
        super(context, R.style.CloudDialog);
    }
}
