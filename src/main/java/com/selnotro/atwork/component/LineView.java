package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bar (its background) whose width an animator sets through setLayoutWidth, as a countdown;
 * reset gives it back the width of its layout.
 */
public class LineView extends View {

    private int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutWidth = getLayoutParams().width;
    }

    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    public void reset() {
        setLayoutWidth(layoutWidth);
    }
}
