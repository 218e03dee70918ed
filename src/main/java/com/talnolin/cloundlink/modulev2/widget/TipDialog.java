package com.talnolin.cloundlink.modulev2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

/** A message with one button (or two): CustomAlertDialog under the names that its callers give. */
public class TipDialog extends CustomAlertDialog {

    public TipDialog(Context context) {
        super(context);
    }

    /** Shows only the positive button. */
    public void setSingleButton(boolean single) {
        setNoVisibility(single ? View.GONE : View.VISIBLE);
        setHideNoButton(single);
    }

    public void setPositiveButton(String text, ColorStateList color, YesClickListener listener) {
        setYesButton(text, color, listener);
    }
}
