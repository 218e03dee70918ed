package com.talnolin.cloundlink.utils;

import android.content.Context;

/** The module's common helpers: screen size. */
public class CommonUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
