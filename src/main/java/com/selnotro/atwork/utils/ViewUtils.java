package com.selnotro.atwork.utils;

import android.view.View;
import android.widget.ImageView;

import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.skin.theme.resource.SkinResources;

/** Small view adjustments shared by list rows. */
public class ViewUtils {

    /** A list row shows the list's pressed and focused states behind it. */
    public static void applyItemBackground(View row) {
        row.setBackgroundResource(android.R.drawable.list_selector_background);
    }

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

    /** A list row takes the skin's surface colour behind it. */
    public static void applyItemStyle(View row) {
        row.setBackgroundColor(SkinResources.getColor(row.getContext(), R.color.skin_surface_background1_normal));
    }
}
