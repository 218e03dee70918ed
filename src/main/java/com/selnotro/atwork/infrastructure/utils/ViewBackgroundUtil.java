package com.selnotro.atwork.infrastructure.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundUtil {

    /** Sets the view's background; a null drawable leaves the view without one. */
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
