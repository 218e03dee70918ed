package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An input whose length its screen limits (EditTextFilterUtil's filters). */
public class MaxInputEditText extends AppCompatEditText {

    public MaxInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
