package com.talnolin.cloundlink.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The shared-content page's frame: it keeps the content's scale, reset to 1 on a new share or turn. */
public class ZoomLayout extends FrameLayout {
    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateOrientation(boolean landscape) {
        resetZoom();
    }

    public void resetZoom() {
        setScaleX(1f);
        setScaleY(1f);
    }
}
