package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The app's surface view, for the views that draw video onto their own surface. */
public class WorkplusSurfaceView extends SurfaceView {

    public WorkplusSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
