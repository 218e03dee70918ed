package com.selnotro.atwork.utils;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.oct.R;

/**
 * The underline of an input field: the accent color while the field has focus, grey otherwise.
 */
public class FocusLineUtil {

    public static void setLineFocused(View line, boolean focused) {
        if (line == null) {
            return;
        }
        int color = focused ? R.color.skin_secondary : R.color.common_text_gray_color_aaa;
        line.setBackgroundColor(ContextCompat.getColor(line.getContext(), color));
    }
}
