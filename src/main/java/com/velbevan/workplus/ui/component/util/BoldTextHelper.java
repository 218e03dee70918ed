package com.velbevan.workplus.ui.component.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Medium-bold text: thicker than regular, thinner than bold, drawn by stroking the glyphs lightly.
 */
public class BoldTextHelper {

    private static final float MEDIUM_STROKE_WIDTH = 0.8f;

    public static void setMediumBold(TextView textView) {
        Paint paint = textView.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(MEDIUM_STROKE_WIDTH);
        textView.invalidate();
    }
}
