package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for SuperButton (com.allen.library, which no registry serves): a plain button. */
public class SuperButton extends android.widget.Button {
    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
