package com.selnotro.atwork.infrastructure.utils;

import android.view.View;

public class ViewUtil {

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
