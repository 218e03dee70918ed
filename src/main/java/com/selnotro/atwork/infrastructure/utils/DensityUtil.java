package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.w6s.AppContextHolder;

/**
 * Converts dp to pixels with the screen density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return dip2px(AppContextHolder.getAppContext(), dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
