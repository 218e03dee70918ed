package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.w6s.AppContextHolder;
import android.content.res.Resources;
import android.util.TypedValue;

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

    // ---- merged from infra ----

    /** The screen's density, px per dp. */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /** A fortieth of the screen width, in px: dialogs are sized in these units. */
    public static int widthUnit = Resources.getSystem().getDisplayMetrics().widthPixels / 40;

    /** The width a voice bubble grows by per second of voice, in px. */
    public static int UNIT_WIDTH = Math.round(6 * density);

    /** 10dp and 8dp in px, cached at startup. */
    public static int dp10 = Math.round(10 * density);

    public static int dp8 = Math.round(8 * density);

    public static int dpToPx(float dp) {
        return Math.round(dp * density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /** sp in px, with the user's font scale. */
    public static float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        return sp(sp);
    }

    private static Resources resources() {
        return AppContextHolder.getContext().getResources();
    }

    public static int getDimensionPx(int resId) {
        return resources().getDimensionPixelSize(resId);
    }

    public static int getDimenPx(int resId) {
        return getDimensionPx(resId);
    }

    public static int getDimenPixel(int resId) {
        return getDimensionPx(resId);
    }

    public static float getDimenPixels(int resId) {
        return resources().getDimension(resId);
    }

    public static float getResourcePixelSize(int resId) {
        return resources().getDimension(resId);
    }

    public static float getDimen(int resId) {
        return resources().getDimension(resId);
    }

    public static float getDimension(int resId) {
        return resources().getDimension(resId);
    }
}
