/*
 * Declares an ImageView subclass with fields for a matrix, a mode, a maximum scale of 3,
 * fit-to-screen and double-tap flags, a last-click time, a bitmap and an empty listener interface.
 * Its three constructors only pass their arguments to ImageView.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageControl extends ImageView {
    Matrix imageMatrix = null;
    private int mode = 0;
    float maxScale = 3;
    Boolean fitToScreen = Boolean.FALSE;
    long lastClickTime = 0;
    Bitmap bitmap = null;
    Boolean firstLayout = Boolean.TRUE;
    Boolean doubleTapEnabled = Boolean.TRUE;
    ImageControlListener listener = null;

    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageControl(Context context) {
        super(context);
    }

    public ImageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ImageControlListener {
    }
}
