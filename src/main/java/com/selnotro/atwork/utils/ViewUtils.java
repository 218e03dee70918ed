package com.selnotro.atwork.utils;

import android.view.View;
import android.widget.ImageView;

/** Small view adjustments shared by list rows. */
public class ViewUtils {

    /** A row's icon fills its square, cropped to it. */
    public static void setupImageView(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /** Draws the view larger or smaller by scale, about its centre. */
    public static void scaleView(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static void applyScale(View view, float scale) {
        scaleView(view, scale);
    }
}
